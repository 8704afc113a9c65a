/*
 * Click listener whose behaviour is fixed by actionType at construction. Type 0 expects a
 * SettingsFragment as its target and opens the app's store details page through ACTION_VIEW. Any
 * other type expects a Context and shows an OK-only dialog with the libraries text.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norlatia.oasth.R;
import com.norlatia.oasth.fragments.SettingsFragment;

import java.util.Objects;

public final class ClickAction implements View.OnClickListener {
	public ClickAction(int actionType, Object actionTarget) {
		this.actionType = actionType;
		this.actionTarget = actionTarget;
	}

	public final Object actionTarget;
	public final int actionType;

	@Override
	public final void onClick(View view) {
		switch (actionType) {
			case 0:
				final SettingsFragment fragment = (SettingsFragment) actionTarget;

				// If the intent cannot be started, the exception is dropped and the click does
				// nothing.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=com.norlatia.oasth"));
					fragment.startActivity(intent);
				} catch (Exception e) {
				}
				return;
			default:
				final Context dialogContext = (Context) actionTarget;

				AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
				builder.setPositiveButton(android.R.string.ok, null);
				builder.setIcon(R.drawable.icon);
				builder.setMessage(R.string.librariesTxt);
				AlertDialog dialog = builder.create();
				dialog.show();

				// The message view exists only after show(), so the movement method that makes its
				// links tappable is set afterwards.
				View messageView = dialog.findViewById(android.R.id.message);
				((TextView) Objects.requireNonNull(messageView))
						.setMovementMethod(LinkMovementMethod.getInstance());
				return;
		}
	}
}
