/*
 * Bitmap helpers that shrink JPEG output toward a byte limit, scale a bitmap down to a target
 * size, write a bitmap or raw bytes to a file, and make a greyscale copy. The methods share no
 * state and take everything they need as arguments. Results come back as return values, while the
 * file helpers report failures only by printing the stack trace.
 */
package com.rentato.guanjia.easyloan.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    private static final String TAG = ImageUtils.class.getSimpleName();
    private static OnBTBListener btbListener;

    /**
     * 图片压缩，不超过size字节
     */
    public static byte[] compressImageByKB(Bitmap image, int size) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality drops by 20 per pass, trying 80, 60, 40, 20 and finally 0; the result can still
        // exceed size if quality 0 is not small enough.
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        byte[] bitArray = baos.toByteArray();
        if (bitArray.length > size) {
            while (bitArray.length >= size && options >= 20) {    //循环判断如果压缩后图片是否大于size,大于继续压缩
                baos.reset();    //重置baos即清空baos
                options -= 20;
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
                bitArray = baos.toByteArray();
            }
            // The source is recycled only when the full-quality encoding was over size, so callers
            // must not use it after that case.
            image.recycle();
        }
        return bitArray;
    }

    /**
     * 获取指定宽度的图片以适应界面查看.
     * 如过指定的宽度超过原图的宽度，则获取原图大小
     *
     * @param bitmap 原始图像bitmap
     * @param w      要显示的宽度
     * @param h      要显示的高度
     *
     * @return 大小改变的bitmap
     */
    public static Bitmap resizeImage(
            Bitmap bitmap, int w, int h) {
        Bitmap BitmapOrg = bitmap;
        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();
        int newWidth = w;
        int newHeight = h;
        // Scaling happens only when the bitmap is wider than w. Width and height scale separately,
        // so 1000x800 with w=500, h=500 scales by 0.5 and 0.625 and comes out 500x500, changing
        // the aspect ratio.
        if (width > w) {
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            // create a matrix for the manipulation
            Matrix matrix = new Matrix();
            // resize the Bitmap
            matrix.postScale(scaleWidth, scaleHeight);
            // recreate the new Bitmap
            Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height,
                    matrix, true);
            return resizedBitmap;
        } else {
            return bitmap;
        }
    }

    public static void saveBitmapToFile(Bitmap bitmap, File saveFile) {
        FileOutputStream out = null;
        try {
            // An existing file is replaced. Exceptions are printed and swallowed, so the caller
            // gets no sign of failure.
            if (saveFile.exists()) {
                saveFile.delete();
            }
            saveFile.createNewFile();
            out = new FileOutputStream(saveFile);
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 从字节数组将图片保存成文件
     *
     * @param saveFile 保存的目标文件
     */
    public static void saveByteImageToFile(byte[] bytes, File saveFile) {
        FileOutputStream outputStream = null;
        BufferedOutputStream out = null;
        try {
            if (saveFile.exists()) {
                saveFile.delete();
            }
            saveFile.createNewFile();
            outputStream = new FileOutputStream(saveFile);
            out = new BufferedOutputStream(outputStream);
            out.write(bytes);
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 将图片转化成灰色的方法
     */
    public static Bitmap grey(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap faceIconGreyBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(faceIconGreyBitmap);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        // Zero saturation keeps only luminance; drawing through this filter fills a new ARGB_8888
        // bitmap of the same size and leaves the source untouched.
        colorMatrix.setSaturation(0);   //设置位灰度图，这是关键
        ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(colorMatrixFilter);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return faceIconGreyBitmap;
    }


    public interface OnBTBListener {
        void onFinish(String[] intent);

        void onFail(String msg);
    }

}
