// In-memory state of the stand-in for the app's backend, loaded from seed.json.
package com.zendelix.backend;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Store {
    static final String SEED = "com/zendelix/backend/seed.json";
    static final String SEED_FILE = "stubs/backend/" + SEED;

    // Settings read from the seed file.
    int shenhe_status;
    int shenhe_code = 2;
    BigDecimal withdraw_min;
    String withdraw_tip;
    BigDecimal share_reward;
    BigDecimal pupil_reward;
    BigDecimal master_reward;
    String invite_title;
    String invite_describe;
    List<String> stakes;

    // State: seeded, then changed by requests.
    List<User> users;
    List<Detail> details;
    List<Entry> entries;
    List<Msg> messages;
    List<Help> help;
    List<Task> tasks;
    List<Article> articles;
    transient Map<String, Integer> tokens = new HashMap<>();
    transient Map<String, String> codes = new HashMap<>();
    transient Map<String, Order> orders = new HashMap<>();
    transient Map<String, byte[]> images = new HashMap<>();
    transient List<Upload> uploads = new ArrayList<>();
    transient int serial;

    static class User {
        int id;
        String mobile, password, wx, nickname, head, realname = "", alipay = "", icode;
        BigDecimal balance = BigDecimal.ZERO, income = BigDecimal.ZERO;
        int master;
        long joined;
        Map<String, Integer> tasks = new HashMap<>();
        Map<String, Integer> views = new HashMap<>();
        Set<Integer> read = new HashSet<>();
        String pendingMerge;
    }

    static class Detail {
        int user, type, from;
        String scene;
        BigDecimal money;
        long time;
    }

    /** One stake in the early challenge of one day (the day whose morning is punched). */
    static class Entry {
        int user, day;
        BigDecimal stake, win;
        String punch;
        transient long date, punched, time;
        transient boolean settled;
    }

    static class Msg {
        int id, type;
        String kind, title, describe, image, content;
        long time;
    }

    static class Help {
        int id, yes, no;
        String title, content;
    }

    static class Task {
        int id, number, app_type;
        String name, price, ico, content;
        List<String> fields = new ArrayList<>();
    }

    static class Article {
        int id, target;
        String title, describe, price;
        long time, outtime;
    }

    static class Order {
        String no;
        int user;
        BigDecimal stake;
        long date;
    }

    static class Upload {
        int user, task;
        String info;
        List<String> files = new ArrayList<>();
    }

    /** Reads the seed from the class path, else from stubs/ under the working directory. */
    static Store load(long nowMillis) {
        try (InputStream in = open(); Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            Store s = new Gson().fromJson(r, Store.class);
            s.init(nowMillis);
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("cannot load " + SEED, e);
        }
    }

    private static InputStream open() throws Exception {
        InputStream in = Store.class.getClassLoader().getResourceAsStream(SEED);
        return in != null ? in : Files.newInputStream(Paths.get(SEED_FILE));
    }

    /** Numbers the lists and turns the seed's relative challenge days into dates; past days are settled. */
    private void init(long nowMillis) {
        tokens = new HashMap<>();
        codes = new HashMap<>();
        orders = new HashMap<>();
        images = new HashMap<>();
        uploads = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) messages.get(i).id = i + 1;
        for (int i = 0; i < help.size(); i++) help.get(i).id = i + 1;
        for (int i = 0; i < tasks.size(); i++) tasks.get(i).id = i + 1;
        for (int i = 0; i < articles.size(); i++) articles.get(i).id = i + 1;
        long current = Backend.openDay(nowMillis);
        for (Entry e : entries) {
            e.date = current + e.day;
            e.time = seconds(e.date - 1, LocalTime.of(20, 0));
            if (e.punch != null) e.punched = seconds(e.date, LocalTime.parse(e.punch));
            e.settled = e.day < 0;
            if (e.win == null) e.win = BigDecimal.ZERO;
        }
    }

    static long seconds(long epochDay, LocalTime time) {
        return LocalDate.ofEpochDay(epochDay).atTime(time).atZone(ZoneId.systemDefault()).toEpochSecond();
    }
}
