/*
 * Renders a message-template section group as a vertical stack of child section views.
 * setSectionGroup sorts the group's items into sections and loose items, and wraps the loose items
 * into one synthesized section placed first. renderSections then clears the existing children and
 * adds one MMMessageTemplateSectionView per non-null section. Each child gets the group's source,
 * the given background resource and this view's action listener. The remaining overrides fill in
 * AbsMessageView, and getMessageLocationOnScreen reports this view's bounds on screen.
 */
package us.zoom.zmsg.view.mm;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.AvatarView;

import java.util.ArrayList;
import java.util.List;

import us.zoom.proguard.MessageTemplateSectionGroup;
import us.zoom.proguard.MessageTemplateSection;
import us.zoom.proguard.ListUtil;
import us.zoom.proguard.MessageTemplateSource;
import us.zoom.proguard.MessageTemplateItem;
import us.zoom.zmsg.view.ReactionLabelsView;
import us.zoom.zmsg.view.mm.message.AbsMessageView;

public class MMMessageTemplateSectionGroupView extends AbsMessageView {

    public MMMessageTemplateSectionGroupView(Context context) {
        super(context);
        initViews();
    }

    public MMMessageTemplateSectionGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MMMessageTemplateSectionGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
    }

    /**
     * Returns without touching existing children when either argument is null, while an empty or
     * null item list clears the children. Example: items [A, S1, B, S2], where S1 and S2 are
     * sections, yield the sections [default(A, B), S1, S2].
     */
    public void setSectionGroup(@NonNull MMMessageItem messageItem, @Nullable MessageTemplateSectionGroup sectionGroup,
            @DrawableRes int sectionBackgroundRes) {
        if (sectionGroup == null || messageItem == null) {
            return;
        }

        List<MessageTemplateItem> itemList = sectionGroup.getItems();
        if (ListUtil.isEmpty(itemList)) {
            removeAllViews();
            return;
        }

        List<MessageTemplateSection> sectionLst = new ArrayList<>();
        List<MessageTemplateItem> otherItemLst = new ArrayList<>();

        // Null items are dropped, and the relative order is kept both among sections and among
        // loose items.
        for (MessageTemplateItem item : itemList) {
            if (item == null) {
                continue;
            }

            if (item instanceof MessageTemplateSection) {
                sectionLst.add((MessageTemplateSection) item);
            } else {
                otherItemLst.add(item);
            }
        }

        // Items that are not sections are wrapped into a leading default section
        if (!ListUtil.isEmpty(otherItemLst)) {
            MessageTemplateSection defaultSection = new MessageTemplateSection();
            defaultSection.setType("section");
            defaultSection.setVersion(1);
            defaultSection.setItems(otherItemLst);

            // Inserting at index 0 renders the loose items above every explicit section.
            sectionLst.add(0, defaultSection);
        }

        renderSections(messageItem, sectionLst, sectionGroup.getSource(), sectionBackgroundRes);
    }


    private void renderSections(@NonNull MMMessageItem messageItem, @NonNull List<MessageTemplateSection> sectionItems,
            @Nullable MessageTemplateSource senderSource, @DrawableRes int sectionBackgroundRes) {
        // Clearing first makes each call replace the previous render instead of appending to it.
        removeAllViews();

        if (ListUtil.isEmpty(sectionItems)) {
            return;
        }

        for (MessageTemplateSection sectionItem : sectionItems) {
            if (sectionItem == null) {
                continue;
            }

            MMMessageTemplateSectionView templateSectionView =
                    new MMMessageTemplateSectionView(getContext());
            templateSectionView.setBackgroundResource(sectionBackgroundRes);
            // The listener is read when the child is created, so a listener set on this view later
            // does not reach children that already exist.
            templateSectionView.setOnMessageActionListener(getOnMessageActionListener());
            templateSectionView.setData(messageItem, sectionItem,
                    senderSource);
            addView(templateSectionView);
        }
    }



    @Override
    public MMMessageItem getMessageItem() {
        return null;
    }

    @Override
    @Nullable
    public AvatarView getAvatarView() {
        return null;
    }

    @Override
    public void onMessageItemChanged(MMMessageItem msgItem, boolean reSet) {
        // Delegates to setMessageItem, and the reSet flag is not used.
        setMessageItem(msgItem);
    }

    @Override
    public void setMessageItem(@NonNull MMMessageItem messageItem) {
        messageItem.getSessionOwner().getAvatarHelper().loadAvatar(messageItem.senderJid, getAvatarView());
    }

    @Override
    public ReactionLabelsView getReactionLabelView() {
        return null;
    }

    @Override
    public void onSelectionChanged(boolean isSelected) {

    }

    @Override
    @Nullable
    public Rect getMessageLocationOnScreen() {
        // The array receives x then y in screen pixels. For example, x=10 and y=200 with a 300x80
        // size give Rect(10, 200, 310, 280).
        int[] location = new int[2];
        getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + getWidth(),
                location[1] + getHeight());
    }
}
