/*
 * Wraps a splash layout whose root is a FrameLayout and holds typed references to its button, logo
 * image, progress bar, retry container and two labels. Both inflate overloads delegate to bind,
 * which looks up each child by id and either builds the binding or throws, naming the first
 * missing id. Fields are set once in the private constructor.
 */
package name.komodo.twa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;

import name.komodo.twa.R;

public final class SplashBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button becomeVipBtn;

  @NonNull
  public final ImageView logoStub;

  @NonNull
  public final ContentLoadingProgressBar progressBar;

  @NonNull
  public final LinearLayout retryView;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView titleLabel;

  private SplashBinding(@NonNull FrameLayout rootView, @NonNull Button becomeVipBtn,
      @NonNull ImageView logoStub, @NonNull ContentLoadingProgressBar progressBar,
      @NonNull LinearLayout retryView, @NonNull TextView subtitle, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.becomeVipBtn = becomeVipBtn;
    this.logoStub = logoStub;
    this.progressBar = progressBar;
    this.retryView = retryView;
    this.subtitle = subtitle;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root element's layout attributes have no container to build layout
    // params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach false returns the layout root itself, whereas attaching would return
    // the parent; bind needs the root, so the view is added separately.
    View root = inflater.inflate(R.layout.splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Each lookup sets id first, so after a break it still holds the failed id; for example, if
      // logoStub is absent, id equals R.id.logoStub.
      id = R.id.becomeVipBtn;
      Button becomeVipBtn = rootView.findViewById(id);
      if (becomeVipBtn == null) {
        break missingId;
      }

      id = R.id.logoStub;
      ImageView logoStub = rootView.findViewById(id);
      if (logoStub == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ContentLoadingProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.retryView;
      LinearLayout retryView = rootView.findViewById(id);
      if (retryView == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = rootView.findViewById(id);
      if (titleLabel == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a FrameLayout; any other type throws
      // ClassCastException.
      return new SplashBinding((FrameLayout) rootView, becomeVipBtn, logoStub, progressBar,
          retryView, subtitle, titleLabel);
    }
    // The resource name makes the message readable instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
