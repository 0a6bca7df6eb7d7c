/*
 * Click handler for one row of the withdraw amount list: it plays the button sound, then has
 * WithdrawFragment.selectItem select the row at the position fixed when the listener was built.
 */
package app.quiz;

import app.audio.ButtonSoundPlayer;

import android.view.View;

public class ItemClickListener implements View.OnClickListener {

    public final WithdrawFragment.WithdrawAmountAdapter adapter;

    public final int position;

    public ItemClickListener(WithdrawFragment.WithdrawAmountAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ButtonSoundPlayer.Holder.INSTANCE.play();
        WithdrawFragment.selectItem(adapter.fragment, position);
    }
}
