/*
 * Builds the withdraw page: it shows the cash balance and user level, loads the withdraw options
 * from the SDK, and lists them in a three-column grid where one option is selected at a time.
 * onCreateView starts loading with the overlay shown. When the config arrives on the UI thread,
 * the overlay is hidden, the adapter is built and the first option is selected. selectItem keeps
 * the selection flags, selectedItem and the warning texts in step, and the claim button checks the
 * same conditions before opening the withdraw input dialog.
 */
package app.quiz;

import app.common.prefs.SharedPrefs;
import app.util.LocaleUtils;
import app.util.ReportUtils;
import sdk.core.impl.service.util.MathUtils;
import sdk.core.impl.service.unity.callback.WithdrawConfigListener;
import app.ui.dialog.popup.SettingDialog;
import app.ui.dialog.popup.WithdrawInputDialog;
import app.audio.ButtonSoundPlayer;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gamemol.android.dollarwords.R;
import com.valrera.android.sdk.loading.AVLoadingIndicatorView;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.module.WithdrawConfigBean;
import com.valrera.android.xsbusi.module.WithdrawItemV3;
import com.valrera.android.xsbusi.service.RedPacketServiceV3;

import java.util.List;

public class WithdrawFragment extends Fragment {

    /**
     * Position selected whenever a config loads, so the first option in the list starts selected.
     */
    public static final int DEFAULT_INDEX = 0;
    public RecyclerView amountList;
    public TextView cashValueText;
    public WithdrawAmountAdapter amountAdapter;
    public TextView levelText;
    public TextView claimButton;
    public View loadingView;
    /**
     * Stays null until the config listener delivers a non-null bean; while it is null the claim
     * button stops with a retry toast.
     */
    public WithdrawConfigBean config;
    /**
     * The option the claim button acts on; selectItem sets it to the item whose isSelected flag is
     * true.
     */
    public WithdrawItemV3 selectedItem;
    public TextView warnTitleText;
    public TextView warnInfo1Text, warnInfo2Text;
    public ImageView settingButton;
    public AVLoadingIndicatorView loadingIndicator;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.ppl_activity_layout_oversea_withdraw, container, false);
        loadingView = view.findViewById(R.id.loading);
        // The clickable overlay takes the taps, so the page below cannot be used while it shows.
        loadingView.setClickable(true);
        loadingIndicator = view.findViewById(R.id.avi);
        initView(view);
        // showLoading acts only when the overlay is GONE, so the overlay's state in the layout
        // decides whether it appears here.
        showLoading();
        loadWithdrawConfig();
        return view;
    }

    private void initView(View view) {
        amountList = view.findViewById(R.id.amount_rv);

        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        amountList.setLayoutManager(manager);

        cashValueText = view.findViewById(R.id.cashValue);
        cashValueText.getPaint().setFakeBoldText(true);
        // Shows the unit string, a space and the SDK cash amount grouped by thousands.
        cashValueText.setText(getActivity().getString(R.string.amount_unit) + " " + MathUtils.formatThousands(XSBusiSdk.getCashAmount()));

        levelText = view.findViewById(R.id.level_tv);
        // The level is read from shared prefs under the red packet service's key and is 0 when
        // never stored.
        levelText.setText("Lv:"+SharedPrefs.getInt(RedPacketServiceV3.KEY_USER_LEVEL,0) );

        claimButton = view.findViewById(R.id.claim_tv);
        claimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ButtonSoundPlayer.Holder.INSTANCE.play();
                // Checks run in a fixed order and each failure shows one toast and stops: no
                // option, no config, balance below the option's amount, then the rules for the
                // option's type.
                if (selectedItem == null) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.choose_amount), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (config == null) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.read_withdraw_error_retry), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Both amounts go through parseDoubleSafe, so an option of 5.00 against a balance
                // of 3.20 stops here.
                if (MathUtils.parseDoubleSafe(selectedItem.balance) > MathUtils.parseDoubleSafe(XSBusiSdk.getCashAmount()) && config != null) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.amount_not_enough_video_reward), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Type 1 options are settled entirely in this branch, which always returns; other
                // types fall through to the checks below.
                if (selectedItem.type == 1) {
                    if (selectedItem.residue > 0) {
                        //先提示第一次提现条件
                        int saveAnswer = SharedPrefs.getInt("currentAnswer",0);
                        if (saveAnswer < 5) {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.withdraw_amount_first_not_enought), Toast.LENGTH_SHORT).show();
                        } else if ("1".equals(LocaleUtils.getWordCountry())) {
                            WithdrawInputDialog.WithdrawInputParams params = new WithdrawInputDialog.WithdrawInputParams(getActivity());
                            params.callback = new WithdrawSettingsCallback(WithdrawFragment.this);
                            WithdrawInputDialog commonDialog = new WithdrawInputDialog(params);
                            commonDialog.show();
                            // The shared-prefs flag makes "Withdrawal_show_A" be reported only on
                            // the first opening while the flag is still 0.
                            if (SharedPrefs.getInt("Withdrawal_show_A", 0) == 0) {
                                ReportUtils.reportSimpleEvent("Withdrawal_show_A");
                                SharedPrefs.putInt("Withdrawal_show_A", 1);
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.rest_not_enouth), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                //以下是逻辑的兜底
                //先检测登录时间
                if(selectedItem.daysLogin < selectedItem.totalDdays){
                    Toast.makeText(getActivity(),getString(R.string.logindays_unarrive_str),Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reached once login days are met, so the level message is the only one left.
                Toast.makeText(getActivity(),getString(R.string.level_unarrive_str),Toast.LENGTH_SHORT).show();
            }
        });

        settingButton=view.findViewById(R.id.setting);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonSoundPlayer.Holder.INSTANCE.play();
                SettingDialog.Builder builder =new SettingDialog.Builder(getActivity());
                // The close listener is a shared static instance, not one per dialog.
                builder.closeListener=WithdrawSettingCloseListener.instance;
                SettingDialog dialog= new SettingDialog(builder);
                dialog.show();
            }
        });
        warnTitleText=view.findViewById(R.id.warn_title_text);
        warnInfo1Text = view.findViewById(R.id.warn_info_1_text);
        warnInfo2Text = view.findViewById(R.id.warn_info_2_text);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Asks the SDK to refresh the account data each time the page leaves the foreground.
        XSBusiSdk.refreshAccount();
    }

    /**
     * Requests the config asynchronously and applies it on the UI thread; WithdrawResultTask calls
     * it again when a result asks for a refresh. A result that arrives after the activity is gone
     * or finishing is dropped.
     */
    public final void loadWithdrawConfig() {
        XSBusiSdk.getWithdrawConfig(new WithdrawConfigListener(){
            @Override
            public void onConfigLoaded(WithdrawConfigBean bean) {
                if(getActivity() == null || getActivity().isFinishing()){
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The overlay is hidden through ProgressHider, posted to the UI thread
                        // again, and only when the overlay is visible.
                        if(loadingView.getVisibility()==View.VISIBLE){
                            getActivity().runOnUiThread(new ProgressHider(WithdrawFragment.this));
                        }
                        if(bean!=null){
                            config=bean;
                            amountAdapter=new WithdrawAmountAdapter(bean.withdrawConfigs);
                            amountList.setAdapter(amountAdapter);
                            // config must be set before this call, because selectItem reads
                            // page.config.
                            selectItem(WithdrawFragment.this,DEFAULT_INDEX);
                            selectedItem=bean.withdrawConfigs.get(DEFAULT_INDEX);
                        }else{
                            Toast.makeText(getActivity(), "An error occurred", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts the change to the UI thread, so callers on any thread can use it; it does nothing if
     * the overlay is already VISIBLE or INVISIBLE.
     */
    public void showLoading() {
        if(loadingView.getVisibility()==View.GONE){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingIndicator.smoothToShow();
                }
            });
        }
    }

    /**
     * Adapter over the config's option list. It only draws items from their isSelected flags and
     * hands each tap to an ItemClickListener with the item's position.
     */
    public class WithdrawAmountAdapter extends RecyclerView.Adapter{
        public List<WithdrawItemV3> items;
        public final WithdrawFragment fragment = WithdrawFragment.this;
        public WithdrawAmountAdapter(List<WithdrawItemV3> items) {
            this.items=items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ppl_item_withdraw_amount_layout,parent,false);
            return new AmountViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            AmountViewHolder amountViewHolder=(AmountViewHolder)holder;
            final WithdrawItemV3 item = items.get(position);
            TextView amountTv = amountViewHolder.amountText;
            // Unlike the balance header, no space is put between the unit and the amount.
            amountTv.setText(WithdrawFragment.this.getActivity().getString(R.string.amount_unit) + MathUtils.formatThousands(item.balance));
            amountViewHolder.itemBg.setOnClickListener(new ItemClickListener(this, position));
            // Both styles are set on every bind because views are recycled; a view keeping an old
            // selected look would otherwise show it for another item.
            if(item.isSelected){
                amountViewHolder.itemBg.setBackgroundResource(R.mipmap.withdraw_item_select_bg);
                amountTv.setTextColor(getResources().getColor(R.color.amount_text_select));
            }else {
                amountViewHolder.itemBg.setBackgroundResource(R.mipmap.withdraw_item_normal_bg);
                amountTv.setTextColor(getResources().getColor(R.color.amount_text_nomal));
            }
            // A type 1 option with no residue left gets grey text, replacing the selected or
            // normal color but keeping the background.
            if(item.type==1){
                if(item.residue<=0){
                    amountTv.setTextColor(getResources().getColor(R.color.amount_text_grey));
                }
            }
        }

        public class AmountViewHolder extends RecyclerView.ViewHolder {
            public TextView amountText;
            public FrameLayout itemBg;
            public AmountViewHolder(View itemView) {
                super(itemView);
                amountText = itemView.findViewById(R.id.amount_tv);
                itemBg = itemView.findViewById(R.id.item_bg_fl);
            }
        }
    }

    /**
     * Span used only for its look, a fixed color with no underline; its click handler does
     * nothing.
     */
    public static class RedTextSpan extends ClickableSpan{

        @Override
        public void onClick(@NonNull View view) {

        }
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {

            ds.setColor(Color.parseColor("#E41E0B"));
            ds.setUnderlineText(false);
        }

    }
    /**
     * Static so that listeners outside the fragment can call it with a page. It clears every
     * option's flag, marks the one at position, refreshes the grid, then rewrites the title and
     * the two warning lines. For type 1 the lines show the target of 5 answers and the stored
     * answer count. For other types only the first failing condition is shown, in the order
     * balance, login days, level, the same order as the claim button.
     */
    public static void selectItem(WithdrawFragment page, int position) {
        WithdrawItemV3 item= page.config.withdrawConfigs.get(position);
        for(WithdrawItemV3 i:page.config.withdrawConfigs){//全部置false
            i.isSelected=false;
        }
        item.isSelected=true;
        page.selectedItem=item;
        if(page.amountAdapter!=null)
            page.amountAdapter.notifyDataSetChanged();
        if(page.selectedItem==null) return;
        // Only the last occurrence of the amount is colored; for an amount of 1,000, only the
        // final "1,000" in the title gets the span.
        String allInfomation=page.getString(R.string.withdraw_info_title, MathUtils.formatThousands(page.selectedItem.balance));
        String highlightSegment=MathUtils.formatThousands(page.selectedItem.balance);
        page.warnTitleText.setText( page.highlightLastMatch(allInfomation,highlightSegment));
        if(page.selectedItem.type==1){
            String targetCount = "5";
            allInfomation=page.getString(R.string.withdraw_amount_first_target, targetCount);
            highlightSegment=targetCount;
            page.warnInfo1Text.setText(page.highlightLastMatch(allInfomation,highlightSegment));
            int saveAnswer = SharedPrefs.getInt("currentAnswer",0);
            allInfomation=page.getString(R.string.withdraw_amount_first_current, saveAnswer + "");
            highlightSegment = saveAnswer + "";
            page.warnInfo2Text.setText(page.highlightLastMatch(allInfomation,highlightSegment));
        }else{
            //先检测余额条件
            if(MathUtils.parseDoubleSafe(page.selectedItem.balance)>MathUtils.parseDoubleSafe(XSBusiSdk.getCashAmount())){
                highlightSegment = MathUtils.formatThousands(page.selectedItem.balance);
                allInfomation=page.getString(R.string.withdraw_amount_target, highlightSegment);
                page.warnInfo1Text.setText(page.highlightLastMatch(allInfomation,highlightSegment));
                highlightSegment =MathUtils.formatThousands(XSBusiSdk.getCashAmount());
                allInfomation=page.getString(R.string.withdraw_amount_current, highlightSegment);
                page.warnInfo2Text.setText(page.highlightLastMatch(allInfomation,highlightSegment));
                return;
            }
            //登录条件
            if(page.selectedItem.daysLogin < page.selectedItem.totalDdays){
                // Day counts are highlighted as plain integers from String.valueOf, matching how
                // they are put into the strings.
                highlightSegment = String.valueOf(page.selectedItem.totalDdays);
                allInfomation=page.getString(R.string.withdraw_login_target, highlightSegment);
                page.warnInfo1Text.setText(page.highlightLastMatch(allInfomation,highlightSegment));
                highlightSegment = String.valueOf(page.selectedItem.daysLogin);
                allInfomation=page.getString(R.string.withdraw_login_current, highlightSegment);
                page.warnInfo2Text.setText(page.highlightLastMatch(allInfomation,highlightSegment));
                return;
            }
            //等级条件
            allInfomation=page.getString(R.string.withdraw_level_target, String.valueOf(page.selectedItem.totalLevel));
            String allInfomation2=page.getString(R.string.withdraw_level_current, String.valueOf(SharedPrefs.getInt(RedPacketServiceV3.KEY_USER_LEVEL,0)));
            page.warnInfo1Text.setText(page.highlightLastMatch(allInfomation,String.valueOf(page.selectedItem.totalLevel)));
            page.warnInfo2Text.setText(page.highlightLastMatch(allInfomation2,String.valueOf(SharedPrefs.getInt(RedPacketServiceV3.KEY_USER_LEVEL,0))));
        }
    }
    /**
     * Wraps originalText and applies RedTextSpan to the last occurrence of searchText. If
     * searchText is absent, lastIndexOf returns -1 and setSpan throws, so the catch returns the
     * text without a span. For example, "Need $1,000 of $1,000" with "$1,000" is colored from
     * index 15 to 21.
     */
    public final SpannableString highlightLastMatch(String originalText, String searchText) {
        try {
            SpannableString spannableString = new SpannableString(originalText);
            int lastIndex = originalText.lastIndexOf(searchText);
            RedTextSpan redTextSpan = new RedTextSpan();
            spannableString.setSpan(redTextSpan, lastIndex, searchText.length() + lastIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        } catch (Exception e) {
            e.printStackTrace();
            return new SpannableString(originalText);
        }
    }

}
