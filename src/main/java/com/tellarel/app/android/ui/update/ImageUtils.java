/*
 * Bitmap and file helpers for photos and for paths on external storage. compressToFile chains the
 * others: decodeSampledBitmap reads a reduced copy of the photo, rotateBitmapByPath turns it
 * upright from the EXIF orientation given by readExifRotation, and the result is encoded as PNG
 * and written by saveBytesToFile. Both bitmaps are recycled at the end. The instance methods build
 * directories under the external storage root, which is captured when the object is created.
 */
package com.tellarel.app.android.ui.update;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
	/**
	 * Captured per instance at construction and ending in a slash; getDirectory and UpdateManager
	 * append to it.
	 */
	private String rootPath = Environment.getExternalStorageDirectory() + "/";

	/**
	 * 
	 * 功能说明：按照所给的角度旋转图片
	 * 
	 * @param orientationDegree
	 *            旋转角度
	 * @param bitmap
	 *            初始图片
	 * @return 返回被旋转过的图片
	 */
	public static Bitmap rotateBitmap(int orientationDegree, Bitmap bitmap) {
		Matrix m = new Matrix();
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// A 90 or 270 degree turn swaps the sides, so a 400 by 300 bitmap comes back 300 by 400;
		// the true flag below turns on filtering.
		m.postRotate(orientationDegree);
		// create a new bitmap from the original using the matrix to modify the
		// image
		Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);
		return rotatedBitmap;
	}

	/**
	 * 按照图片Exif信息中的方向旋转图片.
	 * 
	 * @param photoPath
	 *            图片的完整路径名称
	 * @param displayBitmap
	 *            被旋转的图片
	 * @return 旋转后的图片
	 */
	private static Bitmap rotateBitmapByPath(String photoPath,
			Bitmap displayBitmap) {
		int orientationDegree = readExifRotation(photoPath);
		return rotateBitmap(orientationDegree, displayBitmap);
	}

	/**
	 * 
	 * 压缩拍照并生成文件
	 * 
	 * @param photoPath
	 *            图片地址
	 * @param bitmapFileName
	 *            生成文件的路径
	 * @return
	 */
	public static File compressToFile(String photoPath, String bitmapFileName) {
		File cameraFile = null;
		Bitmap photoBitmap = decodeSampledBitmap(photoPath);
		Bitmap displayBitmap = rotateBitmapByPath(photoPath, photoBitmap);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 does not change the bytes.
		displayBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] u = baos.toByteArray();
		/* 生成文件 */
		try {
			// saveBytesToFile catches its own errors and returns null, so cameraFile stays null
			// after a failed write.
			cameraFile = saveBytesToFile(u, bitmapFileName);
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			// Both bitmaps are recycled once the bytes exist; the caller receives only the file.
			if (displayBitmap != null && !displayBitmap.isRecycled()) {
				displayBitmap.recycle();
			}

			if (photoBitmap != null && !photoBitmap.isRecycled()) {
				photoBitmap.recycle();
			}
		}
		return cameraFile;
	}

	/**
	 * 将字节数组进行保存
	 * 
	 * @param b
	 * @param outputFile
	 * @return
	 */
	public static File saveBytesToFile(byte[] b, String outputFile) {
		File ret = null;
		BufferedOutputStream stream = null;
		try {
			ret = new File(outputFile);
			FileOutputStream fstream = new FileOutputStream(ret);
			stream = new BufferedOutputStream(fstream);
			stream.write(b);
		} catch (Exception e) {
			e.printStackTrace();
			// Null tells the caller that the write failed, even though a File object was created.
			ret = null;// 保存失败
		} finally {
			// Closing the buffered stream flushes it and closes the file stream under it; if
			// opening failed, stream is null and nothing is closed.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	/**
	 * 
	 * read the exif value from the photo
	 * 
	 * @param photoPath
	 *            图片的完整路径名
	 * @return orientationDegree 图片旋转的角度
	 */
	public static int readExifRotation(String photoPath) {
		int orientationDegree = 0;
		try {
			ExifInterface exif = new ExifInterface(photoPath);
			// A photo with no orientation tag reads as ORIENTATION_NORMAL and gives 0.
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				orientationDegree = 90;
				break;

			case ExifInterface.ORIENTATION_ROTATE_180:
				orientationDegree = 180;
				break;

			case ExifInterface.ORIENTATION_ROTATE_270:
				orientationDegree = 270;
				break;

			// Mirrored and transposed orientations land here too and give 0, because only the
			// three pure rotations are mapped.
			default:
				break;
			}
		} catch (IOException e) {
			// A file that cannot be read as EXIF is logged and treated as 0 degrees.
			e.printStackTrace();
		}
		return orientationDegree;
	}

	/**
	 * 
	 * 进行图片的压缩，为之后图片的显示减少内存的压力
	 * 
	 * @param photoPath
	 *            图片的完整路径名
	 * @return 返回压缩好的图片
	 */
	public static Bitmap decodeSampledBitmap(String photoPath) {

		int scale = 1;
		BitmapFactory.Options options = new BitmapFactory.Options();// 先使用小内存解析出图片的尺寸
		// With inJustDecodeBounds set, the first decode fills only outWidth and outHeight and
		// returns no pixels.
		options.inJustDecodeBounds = true;
		options.inDither = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);
		// Takes the smaller of the two ratios to 200: a 3000 by 4000 photo gives 20 and 15, so
		// scale is 15; an image no larger than 200 on both sides keeps scale 1.
		if (options.outHeight > 200 || options.outWidth > 200) {
			final int heightRatio = Math.round((float) options.outHeight
					/ (float) 200);
			final int widthRatio = Math.round((float) options.outWidth
					/ (float) 200);
			scale = heightRatio < widthRatio ? heightRatio : widthRatio;

		}
		Log.i("scale", "scal =" + scale);
		// 重新读入图片，转化成bitmap
		options.inJustDecodeBounds = false;
		// The second pass decodes the actual pixels at the chosen sample size.
		options.inSampleSize = scale;
		Bitmap decodedBitmap = BitmapFactory.decodeFile(photoPath, options);
		if (decodedBitmap == null)
			decodedBitmap = bitmap;

		decodedBitmap.copy(Bitmap.Config.ARGB_8888, false);

		return decodedBitmap;
	}

	public static void deleteFile(String path) {
		// A null or empty path is ignored, and the result of delete is not checked.
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * dirName is appended as given, so "/sampleapp/log/" ends up under rootPath; mkdirs creates
	 * any missing parents, and the File is returned whether or not that worked.
	 */
	public File getDirectory(String dirName) {
		File file = null;
		String path = rootPath + dirName;
		file = new File(path);
		file.mkdirs();
		return file;
	}

	public String getRootPath() {
		return rootPath;
	}

}
