/*
 * Draws a four-character image captcha and keeps its text in a static field, so getCode returns
 * whatever the most recent createBitmap drew. Each call replaces that text.
 */
package com.zendelix.app.Concant.Utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码: 4位, 大小写字母和数字
 */
public class CodeUtils {

    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int WIDTH = 200, HEIGHT = 70, LENGTH = 4, LINES = 4;
    private static final Random random = new Random();
    //最近一次画出的验证码
    private static String code = "";

    //生成新的验证码图片
    public static Bitmap createBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            sb.append(CHARS[random.nextInt(CHARS.length)]);
        }
        code = sb.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(235, 235, 235));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(HEIGHT * 0.6f);
        paint.setFakeBoldText(true);
        for (int i = 0; i < LENGTH; i++) {
            paint.setColor(darkColor());
            // Integer math spaces the characters across 170 pixels: i*170/4 gives 0, 42, 85 and
            // 127. Each x therefore starts in 15..24, 57..66, 100..109 or 142..151.
            float x = 15 + i * (WIDTH - 30) / LENGTH + random.nextInt(10);
            // The baseline falls between 45.5 and 58.5 on the 70-pixel image, with a text size of
            // 42.
            float y = HEIGHT * 0.65f + random.nextInt(HEIGHT / 5);
            canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
        }
        //干扰线
        paint.setStrokeWidth(2);
        for (int i = 0; i < LINES; i++) {
            paint.setColor(darkColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
                    random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    public static String getCode() {
        return code;
    }

    /**
     * Each channel stays below 150, so characters and lines stay dark against the light gray
     * background.
     */
    private static int darkColor() {
        return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
    }
}
