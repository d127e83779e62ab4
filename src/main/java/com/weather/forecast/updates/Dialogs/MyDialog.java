/*
 * Holds one shared helper that keeps the SweetAlertDialog it last built, so any screen can open a
 * progress, network-error or city-limit dialog through getInstance and later dismiss the current
 * one. Only showProgressDialog closes the previous dialog before replacing it. Both error dialogs
 * simply overwrite the stored reference.
 */
package com.weather.forecast.updates.Dialogs;

import android.content.Context;

import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.weather.forecast.updates.interfacees.MDialogCallBackInter;

public class MyDialog {
    /**
     * Created eagerly, so the null check in getInstance only acts if this field is ever cleared.
     */
    private static MyDialog ourInstance = new MyDialog();
    public SweetAlertDialog sweetAlertDialog;
    /**
     * Receives the Re-try tap from showErrorDialog. It has to be assigned before that button is
     * pressed, because the listener calls it without a null check.
     */
    MDialogCallBackInter dialogCallBackInterface;

    public static MyDialog getInstance() {
        if (null == ourInstance) {
            ourInstance = new MyDialog();
        }
        return ourInstance;
    }

    public void dissmissDialog() {
        if (sweetAlertDialog != null) {
            sweetAlertDialog.dismiss();
        }
    }

    public void showProgressDialog(Context context,String content,String title) {
        dissmissDialog();
        sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        // Appending an empty string turns a null title or content into the text "null" instead of
        // passing null on.
        sweetAlertDialog.setTitleText(title + "").setContentText(content + "");
        sweetAlertDialog.show();

    }

    public void showErrorDialog(Context context,String message) {
        sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
        sweetAlertDialog.setTitleText("Error").setContentText(message + "");
        sweetAlertDialog.setCancelText("Exit");
        sweetAlertDialog.setConfirmText("Re-try");

        sweetAlertDialog.showCancelButton(true);

        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.cancel();
                // Exit ends the whole process, not just the current screen.
                System.exit(0);
            }
        });
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.cancel();
                dialogCallBackInterface.fetchWeatherServiceCallBack();

            }
        });
        sweetAlertDialog.show();

    }

    public void showCityErrorDialog(Context context) {
        sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
        sweetAlertDialog.setTitleText("Error").setContentText("You can't add More then 10 Cities." + "");
        sweetAlertDialog.setConfirmText("Ok");

        sweetAlertDialog.showCancelButton(true);
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.cancel();

            }
        });
        sweetAlertDialog.show();

    }



}
