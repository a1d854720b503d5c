/*
 * Builds the two upgrade prompts as AlertDialogs with custom layouts: one for an APK upgrade that
 * can be made mandatory, and one for a web resource upgrade that the user can close. Both pass the
 * upgrade button click to the caller's listener and then decide whether the dialog stays open.
 */
package com.brarera.huiyi.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

import com.brarera.huiyi.R;

public class UpgradeDialogUtil {

    public static void generateUpgradeAPKDialog(Activity activity, boolean cancelable, View.OnClickListener onClickListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        // A default ColorDrawable is transparent, which removes the dialog window's own background
        // so only the custom layout shows.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        alertDialog.show();
        // Content is set after show because AlertDialog installs its built-in layout when first
        // shown, and that would replace content set earlier; the findViewById calls below depend
        // on this order.
        alertDialog.setContentView(R.layout.dialog_upgrade_apk);
        alertDialog.setCanceledOnTouchOutside(cancelable);
        alertDialog.findViewById(R.id.btn_upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onClick(view);
                // When the dialog is not cancelable it stays open after the click, so the upgrade
                // cannot be skipped.
                if (cancelable)
                    alertDialog.dismiss();
            }
        });
        // In the mandatory case, back or search finishes the whole activity instead of closing the
        // dialog; returning true consumes the key so the dialog's default cancel does not run.
        if (!cancelable)
            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean ret = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH) {
                        if (activity != null)
                            activity.finish();
                        ret = true;
                    }
                    return ret;
                }
            });
    }

    public static void generateUpgradeWebDialog(Activity activity, View.OnClickListener onClickListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        alertDialog.show();
        alertDialog.setContentView(R.layout.dialog_upgrade_web);
        alertDialog.findViewById(R.id.btn_upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onClick(view);
                alertDialog.dismiss();
            }
        });
        alertDialog.findViewById(R.id.image_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }


}
