/*
 * Uses Gson to read the JSON array in the raw resource db into objects of a caller-given class,
 * either every entry or one entry by its 1-based position. Each call streams the resource afresh.
 * An IOException is only printed, so the caller gets a partial list or null.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Database {

	public static <T> List<T> getAllElements(Context context, Class<T> clazz) {
		List<T> list = new ArrayList<>();
		JsonReader reader = new JsonReader(getInputStreamReader(context));
		try {
			reader.beginArray();
			Gson gson = new Gson();
			while (reader.hasNext()) {
				// Each fromJson call consumes exactly one array entry.
				list.add(clazz.cast(gson.fromJson(reader, clazz)));
			}
			reader.endArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	public static <T> T getElement(Context context, Class<T> clazz, int id) {
		T obj = null;
		JsonReader reader = new JsonReader(getInputStreamReader(context));
		try {
			// elements are numbered from 1 in the order of the array
			int objId = 1;
			reader.beginArray();
			Gson gson = new Gson();
			while (reader.hasNext()) {
				// For id 3, entries 1 and 2 are skipped unparsed and the third is read; an id
				// below 1 or past the end leaves obj null.
				if (objId == id) {
					obj = clazz.cast(gson.fromJson(reader, clazz));
					// Breaking leaves the array unfinished, so endArray is not called; the reader
					// is just closed.
					break;
				}
				reader.skipValue();
				objId += 1;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	
	private static InputStreamReader getInputStreamReader(Context context) {
		return new InputStreamReader(context.getResources().openRawResource(R.raw.db));
	}

}
