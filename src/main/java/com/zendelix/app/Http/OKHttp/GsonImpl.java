package com.zendelix.app.Http.OKHttp;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson-backed JsonTModel; the single Gson instance is reused, which Gson supports across threads.
 */
public class GsonImpl extends JsonTModel{
	private Gson gson;
	public  GsonImpl(){
		gson=new Gson();
	}

	@Override
	public String toJson(Object object) {
		return gson.toJson(object);
	}

	@Override
	public <T> T toObject(String jsonStr, Class<T> type) {
		// Null or empty input returns null; malformed JSON throws JsonSyntaxException.
		return gson.fromJson(jsonStr,type);
	}

	@Override
	public <T> T toObject(byte[] bs, Class<T> type) {

		// Bytes are decoded with the platform default charset.
		return gson.fromJson(new String(bs),type);
	}

	@Override
	public <T> List<T> toList(String jsonStr, Class<T> type) {
		// The element class is passed at run time, so Gson builds each element as that class.
		Type types=TypeToken.getParameterized(ArrayList.class, type).getType();
		return gson.fromJson(jsonStr,types);
	}

}
