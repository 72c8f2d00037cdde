/*
 * Loads bitmaps for ImageViews off the calling thread, trying a memory cache, then a cache
 * directory on external storage, then the network. loadBitmap returns a bitmap from memory
 * straight away; otherwise it returns null and hands a search task to a cached thread pool. The
 * search task tries searchFile and, on a miss, submits the network task to the same pool.
 * Whichever task finds the bitmap posts it to a Handler, which calls the ImageCallBack and removes
 * the runningImg entry. Each put goes to strongCache or to soft references in imageCache, as
 * strongFlag says at that moment, and setPause holds workers on lock until they are resumed.
 */
package com.pelsalix.cargoer.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 包含两层缓存：<br>
 * 1.内存中是否有该图片的缓存，有则显示。<br>
 * 2.内存没有，则检查sd卡中是否包含该图片缓存，有则显示到ImageView中，没有，则访问网络并获取图片添加到本地缓存和内存中。
 */
public class AsyncImageLoader {
	/**
	 * 内存缓存
	 */
	private Map<String, SoftReference<Bitmap>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	/**
	 * 本地缓存路径
	 */
	private final String FILE_DIR=Environment.getExternalStorageDirectory()+"/.maeryihuozhu_imageCache/";
	/**
	 * 本地（sd卡）缓存图片的最大数量，可在类中修改
	 */
	private final int IMG_MAX_COUNT=50;
	/**
	 * 是否暂停下载图片标记
	 */
	private boolean pauseFlag = false;
	/**
	 * 暂停下载图片同步锁
	 */
	private final Object lock = new Object();
	/**
	 * 强引用内存中对应的缓存数据Map<BitmapName, Bitmap>
	 */
	private Map<String, Bitmap> strongCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * 是否进入强引用模式标志，默认为false
	 */
	private boolean strongFlag = false;
	/**
	 * 正在运行的线程中包含正在加载的图片信息：[bitmapName 图片数据名称<br>imageView 图片显示的ImageView容器]
	 */
	private Map<String, String> runningImg = Collections.synchronizedMap(new HashMap<String, String>());
	/**
	 * 记录正在运行和准备运行的线程总数
	 */
	private int threadCount = 0;
	/**
	 * 实例（Singleton单例模式）
	 */
	private static AsyncImageLoader instance;
	/**
	 * 线程池
	 */
	private ExecutorService pool = Executors.newCachedThreadPool();

	/**
	 * Instances come from getInstance, which shares one, or from getNewInstance.
	 */
	private AsyncImageLoader() {
	}

	/**
	 * 功能：获取默认实例（单例）
	 * @return
	 */
	public static AsyncImageLoader getInstance() {
		// The instance is created on the first call, and later calls return that same object.
		if (instance == null)
			instance = new AsyncImageLoader();
		return instance;
	}
	
	/**
	 * Each call gives a separate loader with its own caches, thread pool and pause flag, none of
	 * them shared with getInstance.
	 */
	public static AsyncImageLoader getNewInstance() {
		return new AsyncImageLoader();
	}
	
	/**
	 * 功能: 设置是否暂停加载图片
	 * @param flag true暂停加载，false继续加载
	 */
	public void setPause(boolean flag) {
		// Setting the flag and notifying under the same lock that workers hold while they check
		// and wait means a resume cannot fall between a worker's check and its wait.
		synchronized (lock) {
			this.pauseFlag = flag;
			// Only resuming wakes workers; a pause holds back only workers that reach their check
			// afterwards.
			if (!pauseFlag)
				lock.notifyAll();
		}
	}

	/**
	 * 功能: 设置是否进入强引用模式
	 * @param flag
	 */
	public void setStrongFlag(boolean flag) {
		// Bitmaps already held by the other cache stay there, but loadBitmap stops consulting that
		// cache until the flag is switched back.
		strongFlag = flag;
	}
	
	/**
	 * 功能: 清除内存强引用缓存（注意：执行该方法请认真考虑好是否真的搞清楚）
	 */
	public void clearStrongCache() {
		// strongCache is emptied, not dropped, so strong mode goes on caching after a clear.
		Set<Map.Entry<String, Bitmap>> entries = strongCache.entrySet();
		// Iterating a synchronizedMap's entry set needs the map's own monitor; otherwise puts from
		// worker threads could break the iteration.
		synchronized (strongCache) {
			for (Map.Entry<String, Bitmap> entry : entries) {
				try {
					Bitmap bm = entry.getValue();
					// Entries can hold null, because a failed decode is still put into the cache.
					if (bm != null && !bm.isRecycled())
						bm.recycle();
				} catch (Exception e) {
					Log.e("----LOOK----", e.getMessage());
				}
			}
			strongCache.clear();
		}
	}

	/**
	 * 加载图片BitMap
	 * 
	 * @param imageView
	 *            请求图片的ImageView
	 * @param imageURL
	 *            请求图片url(图片为http类型)
	 * @param imageCallBack
	 *            回调方法
	 * @param inSampleSize
	 *            图片质量比值（数值越大质量越低，取值为正之间，但不小于 1）
	 * @return
	 */
	public Bitmap loadBitmap(final ImageView imageView, final String imageURL,
			final ImageCallBack imageCallBack, final int inSampleSize) {
		
		// A null or empty URL returns null and never calls the callback.
		if (null == imageURL || imageURL.equals(""))
			return null;
		
		Bitmap bitmap = null;
		final String bitmapName = imageURL.replace("/", "")
				.replace(":", "");

		if (strongFlag) {
			// A stored null counts as a miss, so the load is started again.
			if (null != strongCache.get(bitmapName)) {
				bitmap = strongCache.get(bitmapName);
				return bitmap;
			}
		} else {
			/**
			 * 判断内存中是否包含图片缓存，否则判断本地是否含有图片缓存
			 */
			if (imageCache.containsKey(bitmapName)) {
				SoftReference<Bitmap> softReference = imageCache
						.get(bitmapName);
				// The soft reference may already have been cleared by the garbage collector; the
				// code then falls through to a reload.
				bitmap = softReference.get();
				if (bitmap != null) {
					return bitmap;
				}
			}
		} 

		/**
		 * 判断对应图片数据是否已经正在加载
		 */
		if (runningImg.containsKey(bitmapName)
				&& runningImg.get(bitmapName).equals(imageView.toString())) {
			// A load is skipped only when the same key is already loading for the same ImageView,
			// compared by toString; a different view starts its own load.
			MUtils.look("该张图片正在加载:" + bitmapName);
			return null;
		}

		/**
		 * 添加图片的处理Handler
		 */
		final Handler handler = new Handler() {
			// new Handler() binds to the Looper of the thread calling loadBitmap, so callbacks run
			// on that thread, and that thread must have a Looper.
			@Override
			public void handleMessage(Message message) {
				// message.obj is null when loading failed, so the callback has to accept a null
				// bitmap.
				imageCallBack.imageLoad(imageView, (Bitmap) message.obj);
				synchronized (runningImg) {
					// Removing the entry lets a later request for this key start a new load.
					runningImg.remove(bitmapName);
				}
			}
		};
		
		Runnable loadRunnable = new Runnable() {
			@Override
			public void run() {
				final int threadNumber = ++threadCount;
				Bitmap bitmap = null;
				Message message = null;
				try {
					synchronized (runningImg) {
						runningImg.put(bitmapName, imageView.toString());
					}
					URL url = null;
					/**
					 * 抓取url图片
					 */
					url = new URL(imageURL);
					/**
					 * 设置解析图片参数
					 */
					BitmapFactory.Options options = new BitmapFactory.Options();
					// RGB_565 stores 2 bytes per pixel instead of 4, which halves the bitmap's
					// memory.
					options.inPreferredConfig = Bitmap.Config.RGB_565;// 默认为ARGB8888
					options.inPurgeable = true;// 同时设置才会有效
					options.inInputShareable = true;// 当系统内存不够时候图片自动被回收
					// A value of 2 decodes every other pixel on each side, for example 800x600
					// becomes 400x300.
					options.inSampleSize = inSampleSize;
					options.inDither = false;
					options.inPurgeable = true;
					options.inTempStorage = new byte[12 * 1024];
					/**
					 * 网络数据上读取，并转化为Bitmap
					 */
					bitmap = BitmapFactory.decodeStream(url.openStream(), null,
							options);
					
					// The pause is checked after decoding but before caching and delivery, so a
					// paused worker holds its bitmap until setPause(false).
					synchronized (lock) {
						if (pauseFlag)
							lock.wait();
					}
					/**
					 * 添加到内存cache中
					 */
					if (strongFlag)
						strongCache.put(bitmapName, bitmap);
					else 
						imageCache.put(bitmapName, new SoftReference<Bitmap>(bitmap));
					
					/**
					 * 发送消息到handler中
					 */
					// The bitmap is delivered before the file is written, so a failed save does
					// not change what is shown.
					message = handler.obtainMessage(0, bitmap);
					handler.sendMessage(message);
					
					/**
					 * 本地保存图片
					 */
					File directory = new File(FILE_DIR);
					if (!directory.exists())
						directory.mkdirs();
					// The file name equals the key, which is the name searchFile matches on later.
					File bitmapFile = new File(FILE_DIR + bitmapName);
					if (!bitmapFile.exists())
						bitmapFile.createNewFile();
					FileOutputStream outstream = new FileOutputStream(
							bitmapFile);
					// PNG is lossless and ignores the quality value.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, outstream);
					outstream.close();

				} catch (OutOfMemoryError e) {
					System.gc();
					try {
						finalize();
					} catch (Throwable e1) {
						e1.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A load that failed before its message is answered with no bitmap, which also
				// clears its running entry, so a later load of this image tries again.
				if (message == null)
					handler.sendMessage(handler.obtainMessage(0, null));
				
				MUtils.look("线程" + threadNumber + "结束");
			}
		};

		// This task runs first: it marks the key as running, honours the pause, and reads the
		// cache directory before any network access.
		Runnable searchRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					synchronized (runningImg) {
						runningImg.put(bitmapName, imageView.toString());
					}
					
					synchronized (lock) {
						if (pauseFlag)
							lock.wait();
					}
					
					Bitmap bitmap = searchFile(bitmapName);	
					/**
					 * 如果本地存在图片文件,发送数据到handler中,供其挑选
					 */
					if (bitmap != null) {
						handler.sendMessage(handler.obtainMessage(0, bitmap));
					} else {
						// On a miss the network load runs on another pool thread, and this task
						// ends.
						pool.execute(loadRunnable);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		pool.execute(searchRunnable);

		// On any path past the memory cache the result is null, and the bitmap arrives only
		// through the callback.
		return null;
	}
	
	
	/**
	 * 功能: 递归删除目录及其中的文件
	 * @param dir 要删除的目录
	 * @return 全部删除成功返回true
	 */
	private boolean deleteCache(File dir) {
		// A missing path, or one that is not a directory, returns false.
		if (dir.exists() && dir.isDirectory()) {
			boolean success = true;
			File[] children = dir.listFiles();
			for (int i = 0, len = children.length; i < len; i++) {
				if (children[i].isFile()) {
					success = children[i].delete();
					if (!success)
						return false;
				} else {
					// The first failed deletion stops the walk and returns false, and the
					// remaining files stay.
					success = deleteCache(children[i]);
					if (!success)
						return false;
				}
			}
			
			// The directory is deleted last because deleting a directory that still has children
			// fails.
			return success && dir.delete();
		}
		
		return false;
	}

	/**
	 * 功能: 删除目录下的图片缓存
	 * @return
	 */
	public boolean deleteCache() {
		// The whole cache directory is removed; the next save recreates it with mkdirs.
		return deleteCache(new File(FILE_DIR));
	}
	
	/**
	 * 图片回调接口
	 */
	public interface ImageCallBack {
		/**
		 * Runs on the Handler's thread, with a null bitmap when loading failed.
		 */
		public void imageLoad(ImageView imageView, Bitmap bitmap);
	}

	/***
	 * 功能:遍历本地cache目录，寻找与当前图片名相吻合的文件名.如果找到该文件,将其转为bitMap
	 * 
	 * @param bitmapName
	 *            图片名字
	 * @return 转换后Bitmap
	 */
	private final Bitmap searchFile(String bitmapName) {
		File searchCacheFile = new File(FILE_DIR);
		File[] tempList = searchCacheFile.listFiles();
		// With more than IMG_MAX_COUNT files (for example 51 of 50), the whole directory is wiped
		// rather than only the oldest files.
		if (null != tempList && tempList.length > IMG_MAX_COUNT) {
			boolean deleted = deleteCache(searchCacheFile);
			if (deleted) {
				// A cleared list forces a miss after a successful wipe; if the wipe fails, the old
				// listing is still searched.
				tempList = null;
				Log.e("delete pictures", "Success!");
			} else {
				Log.e("delete pictures", "Failed!");
			}
		}

		if (null != tempList && tempList.length > 0) {
			try {
				for (int i = 0, len = tempList.length; i < len; i++) {
					if (bitmapName.equals(tempList[i].getName())) {
						// The file is decoded at full size without inSampleSize, and a null result
						// is cached as well.
						Bitmap bitmap = BitmapFactory.decodeFile(FILE_DIR
								+ bitmapName);
						if (strongFlag) {
							strongCache.put(bitmapName, bitmap);
						} else {
							imageCache.put(bitmapName, new SoftReference<Bitmap>(bitmap));
						}
						
						return bitmap;
					}
				}
			} catch (OutOfMemoryError e) {
				// After an OutOfMemoryError the method returns null, so the caller falls back to a
				// network load.
				System.gc();
				Log.e("---LOOK---", "加载本地图片出现OOM！");
			}
		}
		
		return null;
	}
}
