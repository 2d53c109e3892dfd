/*
 * Holds constants only, and the private constructors keep both classes from being instantiated.
 */
package mb.cnwordlearn;

import android.net.Uri;

/**
 * 注册记录的约定: NotePadProvider 的授权名和 notes 表的地址。
 */
public final class NotePad {
	public static final String AUTHORITY = "mb.cnwordlearn.NotePad";

	private NotePad() {
	}

	public static final class Notes {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/notes");

		private Notes() {
		}
	}
}
