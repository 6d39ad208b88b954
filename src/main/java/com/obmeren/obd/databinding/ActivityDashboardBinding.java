/*
 * Wraps an inflated activity_dashboard layout. It keeps the root as a plain View and holds six
 * directly typed children. It also holds a nested ViewPopupCheckboxQuestionBinding for the view
 * under view_info. inflate produces the tree and bind resolves each child in a fixed order. The
 * view_info child is not stored itself; bind passes it to ViewPopupCheckboxQuestionBinding.bind
 * and stores the binding that call returns. A binding that gets built has all seven fields set.
 */
package com.obmeren.obd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.tabs.TabLayout;
import com.obmeren.obd.R;
import com.test.dash.dashtest.customview.custompage.DashboardViewPage;

public final class ActivityDashboardBinding implements ViewBinding {
  /**
   * Typed as View rather than a layout class, so bind never casts the root and accepts any root
   * type.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final FrameLayout commandsContainer;

  @NonNull
  public final ImageView imgMenu;

  @NonNull
  public final LinearProgressIndicator lpiLoading;

  @NonNull
  public final TabLayout tabPage;

  /**
   * Holds the nested binding, not the raw view found under view_info. Code reaches the popup's
   * views through this object.
   */
  @NonNull
  public final ViewPopupCheckboxQuestionBinding viewInfo;

  @NonNull
  public final DashboardViewPage vpDashboard;

  private ActivityDashboardBinding(@NonNull View rootView, @NonNull FrameLayout adContainer,
      @NonNull FrameLayout commandsContainer, @NonNull ImageView imgMenu,
      @NonNull LinearProgressIndicator lpiLoading, @NonNull TabLayout tabPage,
      @NonNull ViewPopupCheckboxQuestionBinding viewInfo, @NonNull DashboardViewPage vpDashboard) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.commandsContainer = commandsContainer;
    this.imgMenu = imgMenu;
    this.lpiLoading = lpiLoading;
    this.tabPage = tabPage;
    this.viewInfo = viewInfo;
    this.vpDashboard = vpDashboard;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so root stays the dashboard layout. The manual addView needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDashboardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.commands_container;
      FrameLayout commandsContainer = ViewBindings.findChildViewById(rootView, id);
      if (commandsContainer == null) {
        break missingId;
      }

      id = R.id.img_menu;
      ImageView imgMenu = ViewBindings.findChildViewById(rootView, id);
      if (imgMenu == null) {
        break missingId;
      }

      id = R.id.lpi_loading;
      LinearProgressIndicator lpiLoading = ViewBindings.findChildViewById(rootView, id);
      if (lpiLoading == null) {
        break missingId;
      }

      id = R.id.tab_page;
      TabLayout tabPage = ViewBindings.findChildViewById(rootView, id);
      if (tabPage == null) {
        break missingId;
      }

      id = R.id.view_info;
      // Looked up as a plain View because this step only checks that the view is present. The
      // typed wrapper comes from the nested bind call that follows.
      View viewInfo = ViewBindings.findChildViewById(rootView, id);
      if (viewInfo == null) {
        break missingId;
      }
      // This runs before vp_dashboard is looked up, so anything this call throws surfaces ahead of
      // a missing vp_dashboard error.
      ViewPopupCheckboxQuestionBinding binding_viewInfo = ViewPopupCheckboxQuestionBinding.bind(viewInfo);

      id = R.id.vp_dashboard;
      DashboardViewPage vpDashboard = ViewBindings.findChildViewById(rootView, id);
      if (vpDashboard == null) {
        break missingId;
      }

      // rootView is passed uncast, and the nested binding is passed where the other fields receive
      // views.
      return new ActivityDashboardBinding(rootView, adContainer, commandsContainer, imgMenu,
          lpiLoading, tabPage, binding_viewInfo, vpDashboard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
