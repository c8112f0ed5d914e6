/*
 * Stores and loads a Favorites_Entity in the private SharedPreferences file "myfavorites", one
 * entry per favorites_id key. Saving Java-serializes the object and Base64-encodes the bytes into
 * a string value, and reading reverses both steps. Both methods must agree on the file name and on
 * the entity's serialized form. Errors are swallowed, and a failed read yields null.
 */
package pelvavex.android.newsletter_politics.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

import pelvavex.android.newsletter_politics.entity.Favorites_Entity;

import org.apache.commons.codec.binary.Base64;

public class Obj2SharedUtils {
	public static void saveFavorites_Entity(Context context,Favorites_Entity f,String favorites_id){
        SharedPreferences sharedPreferences = context.getSharedPreferences("myfavorites", Context.MODE_PRIVATE);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // writeObject throws an IOException if the entity is not serializable, and the empty
            // catch then skips the write.
            ObjectOutputStream objectOut = new ObjectOutputStream(baos);
            objectOut.writeObject(f);
            // Base64 output is plain ASCII, so building the String with the default charset does
            // not change the bytes.
            String favorites_Base64 = new String(Base64.encodeBase64(baos.toByteArray()));
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(favorites_id, favorites_Base64);
            // commit writes synchronously; its boolean result is not checked.
            editor.commit();
        } catch (IOException e) {
        }
        Log.e("ok", "存储成功");
    }

    /**
     * 读取 Favorites_Entity
     * @param context
     */
    public static Favorites_Entity readFavorites_Entity(Context context,String favorites_id) {
    	Favorites_Entity obj = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "myfavorites", Context.MODE_PRIVATE);
        // A missing key gives the default, which decodes to no bytes, so the ObjectInputStream
        // constructor throws an IOException and null is returned.
        String favorites_Base64 = sharedPreferences.getString(favorites_id, "");
        // 读取字节
        byte[] base64 = Base64.decodeBase64(favorites_Base64.getBytes());

        // 封装到字节流
        ByteArrayInputStream bais = new ByteArrayInputStream(base64);
        try {
            // 再次封装
            ObjectInputStream bis = new ObjectInputStream(bais);
            try {
                // 读取对象
            	obj = (Favorites_Entity) bis.readObject();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
