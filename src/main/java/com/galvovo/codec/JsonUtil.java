/*
 * Every parse entry point ends in fromJson(String, Type), which runs one shared Gson set up with a
 * custom String adapter, and toJson writes through the same instance. The picture helpers chain:
 * readPictureDegree reads the EXIF turn, loadBitmap decodes the file, rotateBitmap turns it and
 * frees the source, and saveBitmap writes the result as JPEG at quality 90. The dp helpers all
 * forward to ScreenUtil.dpToPx.
 */
package com.galvovo.codec;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON to bean and back (Gson). A text that does not parse gives null. A String field whose JSON
 * value is an object or array receives that value's JSON text, so a response's data field can be
 * parsed again into its own bean. Also holds the picture helpers the photo screens use.
 */
public final class JsonUtil {

    /**
     * Reading maps null to null, an object or array to its JSON text, a boolean to "true" or
     * "false", and numbers and strings to their text; e.g. {"code":"0","data":{"id":5}} gives data
     * = {"id":5} as a string. Writing emits a plain string, so such a field serialises back as a
     * quoted string, not as an object.
     */
    private static final TypeAdapter<String> STRING_ADAPTER = new TypeAdapter<String>() {
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            out.value(value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            if (token == JsonToken.BEGIN_OBJECT || token == JsonToken.BEGIN_ARRAY) {
                // The subtree is re-serialised compactly, so the whitespace of the source text is
                // lost.
                return new JsonParser().parse(in).toString();
            }
            if (token == JsonToken.BOOLEAN) {
                return Boolean.toString(in.nextBoolean());
            }
            // nextString also accepts a number token, so a JSON 12 becomes "12".
            return in.nextString();
        }
    };

    /**
     * Registered for String.class, the adapter applies to every String field and every String
     * element in lists parsed by this instance.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(String.class, STRING_ADAPTER)
            .create();

    private JsonUtil() {
    }

    /**
     * The cast to Type picks the general overload; without it this call would resolve to itself
     * and recurse.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return fromJson(json, (Type) clazz);
    }

    /**
     * A JSONObject goes through its text, so it costs one serialise and one parse.
     */
    public static <T> T fromJson(org.json.JSONObject json, Class<T> clazz) {
        return json == null ? null : fromJson(json.toString(), clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        // A null or empty text returns null before Gson is reached.
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            Logger.error("JsonUtil", "fromJson failed: " + e.getMessage());
            return null;
        }
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> T parse(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> T parseJson(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        // The parameterised List type makes each element a clazz bean; a raw List type would give
        // Gson's own maps instead.
        return fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    public static String toJson(Object obj) {
        // A null object gives the text "null".
        return GSON.toJson(obj);
    }

    public static int dpToPx(Context context, float dp) {
        // ScreenUtil rounds dp times density to nearest, e.g. 10dp at density 2.75 gives 27.5 +
        // 0.5 = 28.
        return ScreenUtil.dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * The rotation in degrees recorded in the picture's EXIF orientation, 0 when none.
     */
    public static int readPictureDegree(String path) {
        try {
            // A picture without the tag reads as ORIENTATION_NORMAL, and flipped or transposed
            // values fall to the default branch, giving 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file also gives 0, so the caller then skips rotating.
            return 0;
        }
    }

    public static Bitmap loadBitmap(String path) {
        // Returns null when the file cannot be decoded; rotateBitmap passes that null on.
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // With filtering on, createBitmap may return the source itself, e.g. for a 0 degree turn
        // of an immutable bitmap.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // Only a distinct source is recycled, so the returned bitmap is never one that was freed.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Writes the bitmap as JPEG to the path; a null bitmap writes nothing.
     */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // The result is compress's own answer; the stream is closed in finally whether or not
            // it succeeded.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Logger.error("JsonUtil", "saveBitmap failed: " + e.getMessage());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The file path behind a picked content or file uri.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            // A file uri already carries the path.
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // For other uris the MediaStore DATA column is asked for; a null cursor falls back to the
        // uri's own path.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            // An empty cursor gives null, and a missing column makes getColumnIndexOrThrow throw;
            // finally closes the cursor either way.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(projection[0])) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The absolute form of the file, or null for no file.
     */
    public static File resolveFile(File file) {
        // A relative file is resolved against the process's working directory.
        return file == null ? null : file.getAbsoluteFile();
    }
}
