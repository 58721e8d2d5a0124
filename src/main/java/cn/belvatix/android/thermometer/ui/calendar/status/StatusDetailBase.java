/*
 * Base for a collapsible body-status detail panel: a title button opens and closes a content area
 * whose height animates between 0 and a height measured once at construction. Subclasses register
 * groups of selectable text views with createMap and setTags, bind an optional free-text button
 * with setAdditionalText, and implement afterChangeSelected to turn the view state into a detail
 * string. onClick first asks onItemClicked, then opens an add or edit dialog for the free-text
 * button, then toggles a selectable view within its group, with each change ending in
 * afterChangeSelected. The detail string is only stored here, through setDetail and getDetail.
 */
package cn.belvatix.android.thermometer.ui.calendar.status;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.belvatix.android.thermometer.R;
import cn.belvatix.android.thermometer.sys.widgets.listitems.InnerListLayoutLeft;
import cn.belvatix.android.thermometer.sys.widgets.text.BelvatixTextViewSelectable;
import cn.belvatix.android.thermometer.ui.widget.UserDefinedTextButton;
import cn.belvatix.be.model.bodystatus.BodyStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class StatusDetailBase implements View.OnClickListener, StatusItemInterface {

    /**
     * Receives the status type together with its new detail string; subclasses call it from
     * afterChangeSelected.
     */
    public interface BaseStatusDetailCallback {
        void doCallback(BodyStatus.StatusType type, String detail);
    }

    private String detail;

    /**
     * Each map is one group of selectable views keyed by view id, and changeSelected keeps at most
     * one view selected per group.
     */
    protected final List<Map<Integer, BelvatixTextViewSelectable>> mapList = new ArrayList<>();

    protected BaseStatusDetailCallback callback;
    private ViewGroup detailContent;
    private InnerListLayoutLeft titleButton;

    public void setTitleVisible(int visible) {
        titleButton.setVisibility(visible);
    }

    void setButtonContent(String content) {
        titleButton.setContent(content);
        titleButton.setContentColor(R.color.body_status_content_color);
    }

    public void setCallback(BaseStatusDetailCallback callback) {
        this.callback = callback;
    }

    private boolean showContent;
    protected Context context;
    protected View view;

    public boolean isShowContent() {
        return showContent;
    }

    private int height;

    /**
     * Views are looked up in the given root, so buttonId and contentId must both exist there. The
     * content is measured once and that height becomes the expand target; the panel then starts
     * collapsed without animation.
     */
    StatusDetailBase(Context context, View view, int buttonId, int contentId) {

        this.buttonId = buttonId;
        this.context = context;
        this.view = view;
        detailContent = (ViewGroup) view.findViewById(contentId);
        titleButton = (InnerListLayoutLeft) view.findViewById(buttonId);
        titleButton.setOnClickListener(this);

        detailContent.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        height = detailContent.getMeasuredHeight();

        hideContent(false);
    }

    protected void showContent() {
        showContent = true;
        // Grows the layout height from 0 to the measured height over 200 ms. The content is made
        // visible right after the animation starts, so it appears at a small height rather than at
        // full size.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, height);
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) (animation.getAnimatedValue());
                ViewGroup.LayoutParams layoutParams = detailContent.getLayoutParams();
                layoutParams.height = height;
                detailContent.setLayoutParams(layoutParams);
            }
        });

        valueAnimator.start();

        detailContent.setVisibility(View.VISIBLE);
        titleButton.showRightIconDown();
    }

    /**
     * Without animation the view is hidden at once and its layout height is left unchanged. With
     * animation the height shrinks to 0, and the view is hidden on that last frame.
     */
    protected void hideContent(boolean animate) {
        showContent = false;
        titleButton.showRightIconRight();
        if (!animate) {
            detailContent.setVisibility(View.GONE);
        } else {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(height, 0);
            valueAnimator.setDuration(200);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int height = (int) (animation.getAnimatedValue());
                    ViewGroup.LayoutParams layoutParams = detailContent.getLayoutParams();
                    layoutParams.height = height;
                    detailContent.setLayoutParams(layoutParams);
                    if (height == 0) {
                        detailContent.setVisibility(View.GONE);
                    }
                }
            });

            valueAnimator.start();
        }
    }

    /**
     * Each call forms one group. Every id must name a BelvatixTextViewSelectable inside view, and
     * each of those views gets this object as its click listener.
     */
    void createMap(View view, int... viewIds) {
        Map<Integer, BelvatixTextViewSelectable> map = new HashMap<>();
        for (int id : viewIds) {
            BelvatixTextViewSelectable textView = (BelvatixTextViewSelectable) view.findViewById(id);
            textView.setOnClickListener(this);
            map.put(id, textView);
        }
        mapList.add(map);
    }

    /**
     * Sets the tag on the view with this id in every group that holds it; ids that createMap never
     * registered are ignored.
     */
    void setTags(int buttonId, int tag) {

        for (Map<Integer, BelvatixTextViewSelectable> map : mapList) {
            if (map.containsKey(buttonId)) {
                BelvatixTextViewSelectable textView = map.get(buttonId);
                textView.setTag(tag);
            }
        }
    }

    private int buttonId;

    @Override
    public void onClick(View v) {

        // onItemClicked runs first, and a true result stops all further handling of the click.
        if (!onItemClicked(v)) {

            if (userDefinedTextButton != null && v.getId() == userDefinedTextButton.getId()) {
                onCustomButtonClicked();

                LinearLayout editTextLayout = new LinearLayout(context);
                View.inflate(context, R.layout.edit_dialog, editTextLayout);
                final EditText editText = (EditText) editTextLayout.findViewById(R.id.edit_text);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(editTextLayout);

                // With saved text, the dialog offers delete and save and is pre-filled with that
                // text. Without saved text, it offers cancel and save with an empty field.
                if (hasCustomText) {

                    builder.setTitle(context.getString(R.string.edit_content));
                    builder.setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onCustomButtonCancel();
                            // Delete clears the text and restores the default label, then
                            // afterChangeSelected saves the change.
                            hasCustomText = false;
                            content = "";
                            changeButtonBack();
                            afterChangeSelected();
                        }
                    });
                    builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onCustomButtonConfirm();
                            // Saving an empty field restores the default label and clears the
                            // stored text.
                            if (!TextUtils.isEmpty(editText.getText().toString())) {
                                hasCustomText = true;
                                content = editText.getText().toString();
                                changeButton(content);
                            } else {
                                changeButtonBack();
                                content = "";
                            }
                            afterChangeSelected();
                        }
                    });

                    editText.setText(content);

                } else {

                    builder.setTitle(context.getString(R.string.add_content));
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onCustomButtonCancel();
                        }
                    });
                    builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onCustomButtonConfirm();
                            // In add mode, saving an empty field leaves the button unchanged, but
                            // afterChangeSelected still runs.
                            if (!TextUtils.isEmpty(editText.getText().toString())) {
                                hasCustomText = true;
                                content = editText.getText().toString();
                                changeButton(content);
                            }
                            afterChangeSelected();
                        }
                    });
                    editText.setText("");
                }
                AlertDialog alertDialog = builder.show();
                // Asks the soft keyboard to open together with the dialog.
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                alertDialog.setView(new EditText(context));
                onCustomPageShow();
            }

            // A selectable view toggles itself and clears the others in its group. A view that
            // belongs to no group changes nothing, but afterChangeSelected still runs.
            if (v instanceof BelvatixTextViewSelectable) {
                changeSelected(v, mapList);
                afterChangeSelected();
            }
        }

    }

    /**
     * Default handling, where only the title button counts: it expands the content if it is
     * collapsed and otherwise collapses it with animation, and returns true. Every other view
     * returns false.
     */
    protected boolean onItemClicked(View v) {

        if (v.getId() == buttonId) {
            if (!showContent) {
                showContent();
            } else {
                hideContent(true);
            }
            return true;
        }
        return false;
    }

    protected String content = "";
    private boolean hasCustomText;
    private UserDefinedTextButton userDefinedTextButton;

    /**
     * Empty hooks for subclasses, called around the free-text dialog: when it opens, on save, on
     * delete or cancel, and after it shows.
     */
    public void onCustomButtonClicked() {
    }

    public void onCustomButtonConfirm() {
    }

    public void onCustomButtonCancel() {
    }

    public void onCustomPageShow() {
    }

    /**
     * Must rebuild the detail from the current view state; it is called after every selection or
     * text change.
     */
    protected abstract void afterChangeSelected();

    /**
     * For example, tapping a selected view clears it, while tapping an unselected view selects it
     * and clears every other view in the same map.
     */
    protected void changeSelected(View v, List<Map<Integer, BelvatixTextViewSelectable>> mapList) {
        for (Map<Integer, BelvatixTextViewSelectable> map : mapList) {

            if (map.containsKey(v.getId())) {
                for (int id : map.keySet()) {
                    BelvatixTextViewSelectable textView = map.get(id);
                    if (id == v.getId()) {
                        textView.setSelected(!textView.isSelected());
                    } else {
                        textView.setSelected(false);
                    }
                }
            }
        }
    }

    @Override
    public void setDetail(String detail) {
        this.detail = detail;
    }

    @Override
    public String getDetail() {
        return detail;
    }

    /**
     * The base reset only collapses the content; subclasses reset their own views as well.
     */
    @Override
    public void clean() {
        hideContent(false);
    }

    /**
     * Binds the custom text button and shows the given text on it, or the default label when empty.
     */
    void setAdditionalText(String str, int customId) {
        // The lookup happens on every call. When str is empty, the previous content string is kept
        // and only the label and flag reset.
        userDefinedTextButton = (UserDefinedTextButton) view.findViewById(customId);
        userDefinedTextButton.setOnClickListener(this);
        if (userDefinedTextButton != null) {
            if (!TextUtils.isEmpty(str)) {
                changeButton(str);
                content = str;
                hasCustomText = true;
            } else {
                changeButtonBack();
                hasCustomText = false;
            }
        }
    }

    /**
     * Filled look: the text replaces the label and the icon switches to the edit icon.
     */
    private void changeButton(String str) {

        userDefinedTextButton.setContentBackground();
        userDefinedTextButton.setContent(str);
        userDefinedTextButton.setIconResource(R.drawable.icon_body_status_edit_white);
    }

    /**
     * Empty look: the default others label with the add icon.
     */
    private void changeButtonBack() {
        userDefinedTextButton.setNoContentBackground();
        userDefinedTextButton.setContent(context.getString(R.string.others));
        userDefinedTextButton.setIconResource(R.drawable.icon_body_status_add);
    }
}
