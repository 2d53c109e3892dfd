/*
 * Reports the primary external storage's root path through one shared, eagerly built instance,
 * with null standing for storage that isn't mounted.
 */
package mb.cnwordlearn;

import android.os.Environment;

/**
 * 外部存储 (SD 卡) 的信息。
 */
public class SDInfo {
	private static final SDInfo instance = new SDInfo();

	public static SDInfo getInstance() {
		return instance;
	}

	// 没有挂载外部存储时返回 null。
	public DevInfo getExternalInfo() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return null;
		return new DevInfo(Environment.getExternalStorageDirectory().getPath());
	}

	public static class DevInfo {
		private final String path;

		/**
		 * Package-private, so code outside the package only gets a DevInfo from getExternalInfo.
		 */
		DevInfo(String path) {
			this.path = path;
		}

		public String getPath() {
			return path;
		}
	}
}
