// Stand-in for Google+'s PlusShare: builds a plain ACTION_SEND intent for the Google+ app
// (package com.google.android.apps.plus) carrying the text, type and deep-link fields.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class PlusShare {

	private PlusShare() {
	}

	public static class Builder {
		private final Intent intent = new Intent(Intent.ACTION_SEND);

		public Builder(Activity activity) {
			intent.setPackage("com.google.android.apps.plus");
		}

		public Builder setText(CharSequence text) {
			intent.putExtra(Intent.EXTRA_TEXT, text);
			return this;
		}

		public Builder setType(String mimeType) {
			intent.setType(mimeType);
			return this;
		}

		public Builder setContentDeepLinkId(String deepLinkId, String title, String description, Uri thumbnailUri) {
			intent.putExtra("deep_link_id", deepLinkId);
			intent.putExtra("title", title);
			intent.putExtra("description", description);
			intent.putExtra("thumbnail", thumbnailUri);
			return this;
		}

		public Intent getIntent() {
			return intent;
		}
	}
}
