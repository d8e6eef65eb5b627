/*
 * Saves, reads and deletes bitmaps as named files in the app's private file area, reached through
 * the context from MyApplication. Saving deletes any old file of that name and then writes PNG.
 * Reading returns null instead of throwing when the file is missing. Failures are only logged.
 */
package cc.pridalio.hduin.android.Helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * BitmapSaveAndOpen
 * //用于保存和读取图片
 */
public class BitmapSaveAndOpen {
    private static final String TAG = "BitmapSaveAndOpen";
    public static void saveBitmap(String PicName, Bitmap bm) {
        Log.d(TAG, "保存图片");
        // getFileStreamPath names the same file that openFileOutput and openFileInput use for
        // PicName, so this check and delete act on the file about to be written.
        File f = MyApplication.getContext().getFileStreamPath(PicName);
        if (f.exists()) {
            f.delete();
        }
        //获取上下文保存图片
        try
        {
            OutputStream out = MyApplication.getContext().openFileOutput(PicName, Context.MODE_PRIVATE);
            /*
             * quality: 压缩质量，取值0-100，0表示最小体积，100表示最高质量（PNG为无损格式，会忽略此参数）
             */
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            Log.d(TAG, "已经保存");
        }
        catch (FileNotFoundException e)
        {
            Log.d(TAG, "FileNotFoundException ");
            e.printStackTrace();
        }
        catch (IOException e)
        {
            Log.d(TAG, "IOException ");
            e.printStackTrace();
        }
    }
    /**
     * Returns null when the file is missing, because the exception is caught and logged below
     * despite the throws clause. It also returns null when decodeStream cannot decode the bytes.
     */
    public static Bitmap openBitmap(String PicName) throws FileNotFoundException{
        InputStream fis = null;
        Bitmap bitmap= null;
        try
        {
            //用文件名字开启文件
            fis = MyApplication.getContext().openFileInput(PicName);
        } catch (FileNotFoundException e1){
            Log.d(TAG, "FileNotFoundException ");
            e1.printStackTrace();
        }
        //流不为空
        if (fis != null)
        {
            Log.d(TAG, "fis is not null ");
            //通过图片流创建图片
            bitmap = BitmapFactory.decodeStream(fis);
        }else{
            Log.d(TAG, "fis is null ");
        }
        return bitmap;
    }
    /**
     * Deleting a name that has no file changes nothing apart from the log line.
     */
    public static void deleteFile(String PicName) {
        File file=MyApplication.getContext().getFileStreamPath(PicName);
        if (file.exists()) {
            file.delete();
            Log.e(TAG, "删除文件成功");
        } else {
            Log.e(TAG, "你要的文件没找到哦");
        }
    }
}
