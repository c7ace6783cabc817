/*
 * Shows a removed-history notice row whose text and icon both open an explanatory dialog. The
 * dialog has an OK button and a learn-more button that opens a link through ACTION_VIEW. Most
 * AbsMessageView hooks are empty or return null; only setMessageItem feeds content into the row's
 * text.
 */
package us.zoom.zimmsg.view.mm;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrozo.videobox.view.AvatarView;

import us.zoom.proguard.IntentLauncher;
import us.zoom.proguard.SimpleAlertDialog;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.uicommon.fragment.BaseDialogFragment;
import us.zoom.videomeetings.R;
import us.zoom.zmsg.view.ReactionLabelsView;
import us.zoom.zmsg.view.mm.MMMessageItem;
import us.zoom.zmsg.view.mm.message.AbsMessageView;

public class MMMessageRemoveHistory extends AbsMessageView {
  /**
   * Holds the context passed to the constructor; showLearnMoreDialog uses getContext() instead.
   */
  Context context = null;

  private TextView messageText;

  private ImageView timeChatIcon;

  public MMMessageRemoveHistory(Context context) {
    this(context, null);
  }

  public MMMessageRemoveHistory(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    // initViews must run before the listeners are set, because it assigns the two views they
    // attach to.
    initViews();
    timeChatIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showLearnMoreDialog();
      }
    });
    messageText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showLearnMoreDialog();
      }
    });
  }

  private void initViews() {
    inflate(getContext(), R.layout.zm_mm_message_remove_history, this);
    messageText = findViewById(R.id.txtMessage);
    timeChatIcon = findViewById(R.id.timeChatPop);
  }

  /**
   * The view's context may be a chain of ContextWrappers, so it is unwrapped until a ZMActivity is
   * found, whose fragment manager hosts the dialog under the class name as tag.
   */
  private void showLearnMoreDialog() {
    Context ctx = getContext();
    while (!(ctx instanceof ZMActivity) && ctx instanceof ContextWrapper) {
      ctx = ((ContextWrapper) ctx).getBaseContext();
    }
    new RemoveHistoryDialog().show(((ZMActivity)ctx).getSupportFragmentManager(), RemoveHistoryDialog.class.getName());
  }

  /**
   * A null message becomes empty text so a reused row does not keep its previous text.
   */
  public void setMessage(CharSequence message) {
    if (messageText != null)
      if (message != null) {
        messageText.setText(message);
      } else {
        messageText.setText("");
      }
  }

  @Override
  public void bindMessageItem(MMMessageItem messageItem, boolean isGroupChat) {

  }

  @Override
  public AvatarView getAvatarView() {
    return null;
  }

  @Override
  public MMMessageItem getMessageItem() {
    return null;
  }

  @Override
  public Rect getMessageLocationOnScreen() {
    return null;
  }

  @Override
  public ReactionLabelsView getReactionLabelView() {
    return null;
  }

  @Override
  public void setHighlighted(boolean isHighlighted) {

  }

  /**
   * Only the item's content is used; the other fields are not read.
   */
  @Override
  public void setMessageItem(MMMessageItem messageItem) {
    setMessage(messageItem.content);
  }

  /**
   * Static nested, so the fragment framework can recreate it without an outer view instance.
   */
  public static class RemoveHistoryDialog extends BaseDialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      SimpleAlertDialog.Builder builder =
          new SimpleAlertDialog.Builder(requireActivity())
              .setMessage(R.string.zm_mm_msg_timed_chat3_33479)
              .setPositiveButton(
                  R.string.zm_mm_msg_timed_chat_ok_33479,
                  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {}
                  });
      builder.setNegativeButton(
          R.string.zm_mm_msg_timed_chat_learn_more_33479,
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
              // The fragment can be detached by the time the button is clicked, and then no
              // activity is available to launch from.
              if (MMMessageRemoveHistory.RemoveHistoryDialog.this.getActivity() == null)
                return;
              Uri uri = Uri.parse(MMMessageRemoveHistory.RemoveHistoryDialog.this.getString(
                  R.string.zm_zoom_learn_more));
              Intent intent = new Intent(Intent.ACTION_VIEW, uri);
              IntentLauncher.startActivity(MMMessageRemoveHistory.RemoveHistoryDialog.this.getActivity(), intent);
            }
          });
      Dialog dialog = builder.create();
      // Taps outside do not dismiss the dialog.
      dialog.setCanceledOnTouchOutside(false);
      return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
      super.onDismiss(dialog);
    }
  }
}
