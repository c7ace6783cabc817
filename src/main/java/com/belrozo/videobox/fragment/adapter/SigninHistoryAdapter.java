/*
 * A RecyclerView adapter that lists user accounts, one row each with name, display email, sign-in
 * type icon, gov badge, avatar, status label and a checkbox. The caller picks one of three page
 * types in the constructor and supplies rows through setAccounts. For each row, the page type and
 * whether the account's UID matches the active account's UID decide the background shape, status
 * label, checkbox state and click behaviour. A row click either toggles selection, when select
 * mode is on, or reports a switch to the SwitchAccountListener.
 */
package com.belrozo.videobox.fragment.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.common.user.PTSettingHelper;
import com.belrozo.videobox.login.model.UserAccount;
import com.belrozo.videobox.ptapp.ZmPTApp;
import com.belrozo.videobox.view.AvatarView;

import java.util.ArrayList;
import java.util.List;

import us.zoom.proguard.LogUtil;
import us.zoom.proguard.MultiStringConcatUtil;
import us.zoom.proguard.StringBuilderHelper;
import us.zoom.proguard.SettingHelperProvider;
import us.zoom.proguard.StringToIntUtil;
import us.zoom.proguard.SnsTypeUtil;
import us.zoom.proguard.StringConcatUtil;
import us.zoom.proguard.SnsIconUtil;
import us.zoom.uicommon.widget.view.ZMCheckedTextView;
import us.zoom.uicommon.widget.view.ZMCommonTextView;
import us.zoom.videomeetings.R;

public class SigninHistoryAdapter extends RecyclerView.Adapter<SigninHistoryAdapter.AccountViewHolder> {

    /**
     * Stays null until setAccounts is called, and getItemCount reports 0 until then. The list is
     * held by reference, and toggleAccount changes the selected flag of its elements in place.
     */
    private List<UserAccount> accounts;
    /**
     * The constructor always replaces this default.
     */
    private SwitchAccountPageType pageType = SwitchAccountPageType.SwitchAccount;
    private SwitchAccountListener switchAccountListener;
    private Activity activity;
    private SelectAccountListener selectAccountListener;
    /**
     * When true, every row shows its checkbox, and clicks toggle selection instead of asking for a
     * switch.
     */
    private boolean selectMode = false;

    public enum SwitchAccountPageType {
        SwitchAccount,
        Signout,
        History
    }

    public interface SwitchAccountListener {
        /**
         * Rows on the SwitchAccount page pass true for isSignedOut; rows on the Signout and
         * History pages pass false.
         */
        void onSwitchAccount(boolean isSignedOut, String zoomUid, int snsType);
    }

    public SigninHistoryAdapter(Activity activityIn,  SwitchAccountPageType pageTypeIn) {
        activity = activityIn;
        pageType = pageTypeIn;
    }

    @Override
    public int getItemCount() {
        return accounts == null ? 0 : accounts.size();
    }
    public void setOnSelectAccountListener(SelectAccountListener selectAccountListenerIn) {
        selectAccountListener = selectAccountListenerIn;
    }

    public void setOnSwitchAccountListener(SwitchAccountListener switchAccountListenerIn) {
        switchAccountListener = switchAccountListenerIn;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * The full refresh makes every visible row rebind, so checkbox visibility, click handling and
     * content descriptions pick up the new mode.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.zm_sign_in_switch_account_item,
                                           parent, false);
        return new AccountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, int position) {
        holder.bind(position);
    }

    public void setAccounts(List<UserAccount> accounts) {
        // The whole list is replaced, so every row is redrawn rather than only changed positions.
        this.accounts = accounts;
        notifyDataSetChanged();
    }

    public interface SelectAccountListener {
        /**
         * Called after each toggle with a new list of every account whose isSelected is true, not
         * just the account that was toggled.
         */
        void onAccountsSelected(ArrayList<UserAccount> accounts);
    }

    /**
     * Declared as an inner class so bind can read the adapter's accounts, pageType, selectMode,
     * listeners and activity.
     */
    public class AccountViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private AvatarView avatarView;
        private ZMCommonTextView nameView;
        private ZMCommonTextView emailView;
        private TextView statusView;
        private ZMCheckedTextView checkBox;
        private ImageView emailIconView;
        private TextView govView;

        public AccountViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            avatarView = itemView.findViewById(R.id.zm_signin_account_avatar);
            nameView = itemView.findViewById(R.id.zm_signin_account_name);
            emailView = itemView.findViewById(R.id.zm_signin_account_email);
            statusView = itemView.findViewById(R.id.zm_signin_account_status);
            checkBox = itemView.findViewById(R.id.zm_signin_history_select_account_checkbox);
            emailIconView = itemView.findViewById(R.id.zm_signin_account_email_icon);
            govView = itemView.findViewById(R.id.zm_signin_account_gov);
        }

        public void bind(int position) {
            final UserAccount account = accounts.get(position);
            // Read again on every bind and compared with each row's UID to find the active
            // account.
            String accountId = ZmPTApp.getInstance().getLoginApp().getActiveAccountUID();
            if (nameView != null) {
                nameView.setText(account.userName);
            }
            String snsName =null;
            // The icon shows only for a valid sns type whose icon differs from the default
            // resource checked below. Every branch sets visibility, so a recycled holder never
            // keeps the previous row's icon.
            if (SnsTypeUtil.isValidSnsType(account.snsType)) {
                int iconRes = SnsIconUtil.getSnsIconRes(account.snsType);
                snsName = SnsTypeUtil.getSnsTypeName(activity, account.snsType);
                if (iconRes != R.drawable.zm_ic_zoom) {
                    emailIconView.setImageResource(iconRes);
                    emailIconView.setVisibility(View.VISIBLE);
                }else {
                    emailIconView.setVisibility(View.GONE);
                }
            } else {
                emailIconView.setVisibility(View.GONE);
            }
            // The gov badge depends on the account's url. An empty url hides it without asking the
            // login app.
            if (!TextUtils.isEmpty(account.url)) {
                boolean isGov = ZmPTApp.getInstance().getLoginApp().isGovUser(account.url);
                govView.setVisibility(isGov ? View.VISIBLE : View.GONE);
            } else {
                govView.setVisibility(View.GONE);
            }
            String displayEmail = account.email;

            PTSettingHelper settingHelper = SettingHelperProvider.getSettingHelper();
            // A Facebook account with no email falls back to showing its UID.
            if (account.snsType == SnsTypeUtil.SNS_TYPE_FACEBOOK  && StringToIntUtil.isEmpty(displayEmail)) {
                displayEmail = account.zoomUid;
            }
            // The transform runs only when a setting helper exists, the transform is enabled and
            // the email is non-empty. The result then passes through toSafeString.
            if (settingHelper != null && settingHelper.isEmailTransformEnabled() ) {
                if (!StringToIntUtil.isEmpty(displayEmail)) {
                    displayEmail = settingHelper.transformEmail(displayEmail);
                    displayEmail = StringToIntUtil.toSafeString(displayEmail);
                }
            }
            if (emailView != null) {
                emailView.setText(displayEmail);
            }
            checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            // The active account on the SwitchAccount page is always drawn unchecked. Every other
            // row shows its stored isSelected flag.
            if (!TextUtils.equals(accountId, account.zoomUid) || pageType != SwitchAccountPageType.SwitchAccount) {
                checkBox.setChecked(account.isSelected);
            } else {
                checkBox.setChecked(false);
            }
            final String avatar = account.avatarUrl;
            // Final copies that the click listeners below capture.
            final String sensName = snsName;
            final String shownEmail = displayEmail;
            LogUtil.info("SigninHistoryAdapter", "avatar = " + avatar + " account =" + account + " active account = " + accountId);
            // The avatar path is set only when a URL exists; otherwise the avatar is built from
            // name and jid alone.
            if (!StringToIntUtil.isEmpty(avatar)) {
                AvatarView.ParamsBuilder avatarParams = new AvatarView.ParamsBuilder(0, true)
                        .setName(account.userName, account.jid)
                        .setPath(avatar);
                avatarView.bindAvatar(avatarParams);
            } else {
                AvatarView.ParamsBuilder avatarParams = new AvatarView.ParamsBuilder(0, true)
                        .setName(account.userName, account.jid);
                avatarView.bindAvatar(avatarParams);
            }
            // Backgrounds group rows into rounded blocks. On the SwitchAccount page the active row
            // is a single block. For SwitchAccount and Signout, row 0 stands alone and the rest
            // form a group. With 4 rows, row 1 is first, row 2 middle and row 3 last; with 2 rows,
            // row 1 is single. On History all rows form one group: row 0 is first and the last row
            // is last, unless there is only one row.
            if (TextUtils.equals(accountId, account.zoomUid)  && pageType == SwitchAccountPageType.SwitchAccount) {
                if (rootView != null) {
                    rootView.setBackgroundResource(R.drawable.zm_signin_history_one_item_bg);
                }
            } else {
                if (rootView != null) {
                    if (pageType == SwitchAccountPageType.SwitchAccount || pageType == SwitchAccountPageType.Signout) {
                        if (position == 0 || (position == 1 && accounts.size() == 2)) {
                            rootView.setBackgroundResource(R.drawable.zm_signin_history_one_item_bg);
                        } else if (position == 1) {
                            rootView.setBackgroundResource(R.drawable.zm_signin_history_first_item_bg);
                        } else if (position == accounts.size() - 1) {
                            rootView.setBackgroundResource(R.drawable.zm_signin_history_last_item_bg);
                        } else {
                            rootView.setBackgroundResource(R.drawable.zm_signin_history_item_bg);
                        }

                    } else {
                        if (position == 0 && accounts.size() == 1) {
                            rootView.setBackgroundResource(R.drawable.zm_signin_history_one_item_bg);
                        } else if (position == 0) {
                            rootView.setBackgroundResource(R.drawable.zm_signin_history_first_item_bg);
                        } else if (position == accounts.size() - 1) {
                            rootView.setBackgroundResource(R.drawable.zm_signin_history_last_item_bg);
                        } else {
                            rootView.setBackgroundResource(R.drawable.zm_signin_history_item_bg);
                        }
                    }

                }
            }
            // The status label marks the active account on every page except History.
            if (TextUtils.equals(accountId, account.zoomUid) && pageType != SwitchAccountPageType.History) {
                statusView.setVisibility(View.VISIBLE);
            } else {
                statusView.setVisibility(View.GONE);
            }

            // On the SwitchAccount page the active account's row cannot be switched to or
            // selected.
            if (pageType == SwitchAccountPageType.SwitchAccount) {
                if (TextUtils.equals(accountId, account.zoomUid)) {
                    checkBox.setEnabled(false);
                    // The listener is cleared explicitly because this holder may have been
                    // recycled from a clickable row.
                    rootView.setOnClickListener(null);
                    String snsNameValue = activity.getString(R.string.zm_signin_signedin_391710);
                    // Its description adds the signed-in text, the email, the sns name if present
                    // and the active-account text.
                    String contentDescription = account.userName + " " + snsNameValue + " " + displayEmail;
                    if (!StringToIntUtil.isEmpty(snsName)) {
                        contentDescription = MultiStringConcatUtil.concatToBuilder(contentDescription, " ", snsName).toString();
                    }
                    contentDescription = StringConcatUtil.concat(contentDescription, StringBuilderHelper.newBuilder(" ").append(activity.getString(R.string.zm_signin_account_active_account_desc_546560)).toString());
                    itemView.setContentDescription(contentDescription);
                } else {
                    checkBox.setEnabled(true);
                    rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (selectMode) {
                                toggleAccount(account, shownEmail, sensName, checkBox, rootView);
                            } else {
                                if (switchAccountListener != null) {
                                    switchAccountListener.onSwitchAccount(true, account.zoomUid, account.snsType);
                                }
                            }
                        }
                    });
                    // The description also reflects selection state, so it is rebuilt when a row
                    // is bound and again in toggleAccount.
                    updateContentDescription(account, displayEmail, snsName, checkBox, itemView);
                }
            } else {
                // On Signout and History pages every row, the active one included, gets a
                // listener.
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectMode) {
                            toggleAccount(account, shownEmail, sensName, checkBox, rootView);
                        } else {
                            if (switchAccountListener != null) {
                                switchAccountListener.onSwitchAccount(false, account.zoomUid, account.snsType);
                            }
                        }
                    }
                });
                updateContentDescription(account, displayEmail, snsName, checkBox, itemView);
            }
        }
    }

    /**
     * Builds "name email [sns] " and then, only in select mode, the checked or not-checked
     * wording. It reads the checkbox state, so it must run after setChecked.
     */
    private void updateContentDescription(UserAccount account, String displayEmail, String snsName, ZMCheckedTextView checkBox, View itemView) {
       // Only displayEmail and snsName are passed in; account.email is never read here.
       StringBuilder contentDescription = new StringBuilder(account.userName).append(" ");
        contentDescription.append(displayEmail).append(" ");
        if (!StringToIntUtil.isEmpty(snsName)) {
            contentDescription.append(snsName).append(" ");
        }
        if (selectMode) {
            if (checkBox.isChecked()) {
                contentDescription.append( activity.getString(R.string.zm_msg_checked_292937)).append(" ").append(activity.getString(R.string.zm_accessibility_checked_switch_49169));
            } else {
                contentDescription.append( activity.getString(R.string.zm_accessibility_not_checked_switch_49169));
            }
        }
        itemView.setContentDescription(contentDescription);
    }

    /**
     * Flips the checkbox and the account's selected flag together, so a later rebind restores the
     * same state. It then rebuilds the description and sends the listener a full scan of the list.
     */
    private void toggleAccount(UserAccount account, String displayEmail, String snsName, ZMCheckedTextView checkBox, View rootView) {
        if (checkBox != null) {
            boolean isChecked = !checkBox.isChecked();
            checkBox.setChecked(isChecked);
            account.setSelected(isChecked);
            updateContentDescription(account, displayEmail, snsName, checkBox, rootView);
            if (selectAccountListener != null) {
                ArrayList<UserAccount> selectedAccounts = new ArrayList<>();
                // Walks the whole list rather than tracking changes, so the reported set is always
                // consistent with every row's flag.
                for (UserAccount item : accounts) {
                    if (item.isSelected) {
                        selectedAccounts.add(item);
                    }
                }
                selectAccountListener.onAccountsSelected(selectedAccounts);
            }
        }
    }
}
