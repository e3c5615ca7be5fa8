/*
 * Shows non-cancelable modal dialogs through the support-library AlertDialog builder: a plain Ok,
 * Ok with a listener, Ok plus Cancel, or two buttons whose labels default to Yes and No. Because
 * back and outside touches do not dismiss them, each dialog closes only through a button.
 */
package com.ixletix.android.campus.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

public class AlertUtil {

  /**
   * The Ok listener is an empty lambda, so tapping Ok just dismisses the dialog.
   */
  public static void alert(final Context ctx, final String message, final String title) {
    try {
      AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
      builder
          .setCancelable(false)
          .setTitle(title)
          .setMessage(message)
          .setPositiveButton("Ok", (dialog, id) -> {
          });

      AlertDialog alert = builder.create();
      alert.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void alert(final Context ctx, final String message, final String title, final DialogInterface.OnClickListener clickListener) {
    try {
      AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
      builder
          .setCancelable(false)
          .setTitle(title)
          .setMessage(message)
          .setPositiveButton("Ok", clickListener);

      AlertDialog alert = builder.create();
      alert.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void alert(final Context ctx, final String message, final String title,
                           final DialogInterface.OnClickListener yesListener,
                           final DialogInterface.OnClickListener cancelListener) {
    try {
      AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
      builder
          .setCancelable(false)
          .setTitle(title)
          .setMessage(message)
          .setPositiveButton("Ok", yesListener)
          .setNegativeButton("Cancel", cancelListener);

      AlertDialog alert = builder.create();
      alert.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Passes null labels, which alertYesNoCustom turns into Yes and No.
   */
  public static void alertYesNo(final Context ctx, final String message, final String title,
                                final DialogInterface.OnClickListener yesListener,
                                final DialogInterface.OnClickListener noListener) {
    alertYesNoCustom(ctx, message, title, null, null, yesListener, noListener);
  }

  public static void alertYesNoCustom(final Context ctx, final String message, final String title,
                                      final String yesButtonMsg,
                                      final String noButtonMsg,
                                final DialogInterface.OnClickListener yesListener,
                                final DialogInterface.OnClickListener noListener) {
    try {
      AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
      // TextUtils.isEmpty treats null and an empty string alike, so either selects the default
      // label; for example, yesButtonMsg "" shows Yes, while "Send" shows Send.
      builder
          .setCancelable(false)
          .setTitle(title)
          .setMessage(message)
          .setPositiveButton(TextUtils.isEmpty(yesButtonMsg) ? "Yes" : yesButtonMsg, yesListener)
          .setNegativeButton(TextUtils.isEmpty(noButtonMsg) ? "No" : noButtonMsg, noListener);

      AlertDialog alert = builder.create();
      alert.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
