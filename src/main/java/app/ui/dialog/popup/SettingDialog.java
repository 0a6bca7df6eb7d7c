/*
 * Shows a non-cancelable settings popup with the id from ReportUtils.getTdid, the level stored
 * under RedPacketServiceV3.KEY_USER_LEVEL, and two underlined links. A click on the back image
 * closes the dialog and notifies the optional SettingCloseListener. A click on either link plays
 * the button sound and opens a web page through an ACTION_VIEW intent, and the dialog stays open.
 */
package app.ui.dialog.popup;

import app.common.prefs.SharedPrefs;
import app.audio.ButtonSoundPlayer;
import app.login.core.dialog.BaseDialog;
import app.util.ReportUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gamemol.android.dollarwords.R;
import com.safedk.android.utils.Logger;
import com.valrera.android.xsbusi.service.RedPacketServiceV3;

public class SettingDialog extends BaseDialog implements View.OnClickListener {

    public Context context;

    public ImageView backButton;

    public TextView idText;

    public TextView levelText;

    public TextView serviceText;

    public TextView privacyText;


    public SettingCloseListener callback;

    @Override
    public int getLayoutId() {
        return R.layout.ppl_dialog_setting;
    }

    @Override
    public void setupViews() {
        // Dismissal by the back key or an outside tap is disabled, so the back image handler
        // closes the dialog.
        this.setCancelable(false);

        backButton = findViewById(R.id.back_iv);
        backButton.setOnClickListener(this);
        idText = findViewById(R.id.id_tv);
        levelText = findViewById(R.id.lv_tv);
        serviceText = findViewById(R.id.fuwu_tv);
        privacyText = findViewById(R.id.yinsi_tv);
        // ORs in the underline flag so the paint's existing flags are kept rather than replaced.
        serviceText.getPaint().setFlags(serviceText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyText.getPaint().setFlags(privacyText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyText.setOnClickListener(this);
        serviceText.setOnClickListener(this);
        idText.setText("ID:  "+ReportUtils.getTdid());
        // Reads the stored level with 0 as the default, so "lv:  0" shows when no level has been
        // saved.
        levelText.setText("lv:  "+SharedPrefs.getInt(RedPacketServiceV3.KEY_USER_LEVEL,0));
    }

    public SettingDialog(Builder builder) {
        super(builder.context);
        this.context = builder.context;
        // The close listener is optional. With null, the back image only dismisses the dialog.
        this.callback = builder.closeListener;

    }

    @Override
    public Context getDialogContext() {
        return context;
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_iv) {
            ButtonSoundPlayer.Holder.INSTANCE.play();
            // Dismisses before notifying, so onClose runs after the dialog is already closed.
            super.cancel();

            if (callback != null) {
                callback.onClose();
            }
        }else if(v.getId() == R.id.fuwu_tv){
            // Any failure in parsing or starting the viewer, for example an
            // ActivityNotFoundException when no app handles the intent, is caught and printed
            // here.
            try {
                ButtonSoundPlayer.Holder.INSTANCE.play();
                Uri uri = Uri.parse("http://games.example:9080/Dollar Words/service.html");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                safedkStartActivity(context, intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(v.getId() == R.id.yinsi_tv){
            try {
                ButtonSoundPlayer.Holder.INSTANCE.play();
                Uri uri = Uri.parse("http://games.example:9080/Dollar Words/privacy.html");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                safedkStartActivity(context, intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the activity from the given context after logging a fixed debug line, and ignores a
     * null intent. Callers must handle any exception that startActivity throws, as both link
     * branches do.
     */
    public static void safedkStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    public static interface SettingCloseListener {

        /**
         * Called after the back image has dismissed the dialog.
         */
        void onClose();

    }

    /**
     * Carries the context and the optional close listener. The dialog copies the listener into
     * callback at construction.
     */
    public static class Builder {

        public Context context;

        public SettingCloseListener closeListener;

        public Builder(Context context) {
            this.context = context;
        }


    }
}
