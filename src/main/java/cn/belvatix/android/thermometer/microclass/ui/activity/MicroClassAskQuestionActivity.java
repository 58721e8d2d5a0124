/*
 * Runs the screen where the user writes a question for a micro class and attaches photos. Typing
 * updates a character counter and turns the send button on or off. Picked photos build up in
 * urlList, and setPics redraws the six image slots from that list after every add or delete. On
 * send, text with no photos goes straight to MicroClassManager; otherwise the photos are first
 * uploaded through an AlertUploadImage dialog, and the question is sent with the returned list.
 */
package cn.belvatix.android.thermometer.microclass.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.belvatix.android.thermometer.microclass.R;
import cn.belvatix.android.thermometer.microclass.control.Constants;
import cn.belvatix.android.thermometer.microclass.control.MicroClassManager;
import cn.belvatix.android.thermometer.microclass.ui.widget.AlertUploadImage;
import cn.belvatix.android.thermometer.microclass.ui.widget.ImageViewWithDelete;
import cn.belvatix.android.thermometer.sys.widgets.photopicker.BelvatixPhotoPicker;
import cn.belvatix.android.thermometer.user.controller.UserBusinessManager;

import com.basic.activity.BaseActivity;
import com.basic.util.Callback;
import com.basic.util.CommonUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MicroClassAskQuestionActivity extends BaseActivity implements View.OnClickListener {
    private TextView countDownText;
    private EditText quesiontText;
    private TextView sendText;
    /**
     * Intent extra key for the micro class id; if the extra is absent, mcId stays 0.
     */
    public static final String MC_ID = "MC_ID";
    private int mcId;

    private ImageViewWithDelete image1, image2, image3, image4, image5, image6;
    /**
     * The six slots in display order; index i shows urlList entry i.
     */
    private List<ImageViewWithDelete> imageList = new LinkedList<>();

    /**
     * Local paths of the chosen photos, in the order they were picked.
     */
    private List<String> urlList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.bar_ask_question);
        }
        try {
            mcId = getIntent().getIntExtra(MC_ID, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The back and send views come from the action bar custom view set above, which is why
        // these lookups run before setContentView.
        View back = findViewById(R.id.barAskQuestionBack);
        back.setOnClickListener(this);
        sendText = (TextView) findViewById(R.id.barAskQuestionSend);
        sendText.setOnClickListener(this);

        setContentView(R.layout.activity_ask_question);
        countDownText = ((TextView) this.findViewById(R.id.countDownText));
        quesiontText = (EditText) findViewById(R.id.questionText);
        quesiontText.addTextChangedListener(mTextEditorWatcher);
        image1 = (ImageViewWithDelete) findViewById(R.id.image1);
        image2 = (ImageViewWithDelete) findViewById(R.id.image2);
        image3 = (ImageViewWithDelete) findViewById(R.id.image3);
        image4 = (ImageViewWithDelete) findViewById(R.id.image4);
        image5 = (ImageViewWithDelete) findViewById(R.id.image5);
        image6 = (ImageViewWithDelete) findViewById(R.id.image6);

        imageList.add(image1);
        imageList.add(image2);
        imageList.add(image3);
        imageList.add(image4);
        imageList.add(image5);
        imageList.add(image6);
        // First draw with no photos: slot 0 becomes the add button and the other slots are hidden.
        setPics();
        setCountText(0);
        checkSendEnable();
    }

    /**
     * Send is enabled only while the question text is non-empty, so a question can't be sent with
     * photos alone.
     */
    private void checkSendEnable() {
        try {
            String ques = quesiontText.getText().toString();
            if (!TextUtils.isEmpty(ques)) {
                sendText.setEnabled(true);
            } else {
                sendText.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    View.OnClickListener addListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            addPic();
        }
    };

    private void setCountText(int count) {
        // Shows the current length against 500, e.g. 12 characters gives "12/500"; nothing here
        // caps the input.
        String text = count + "/500";
        countDownText.setText(text);
    }

    private void setPics() {
        // Clears old listeners first so a slot that used to be the add button no longer opens the
        // picker.
        for (ImageViewWithDelete slot : imageList) {
            slot.setOnClickListener(null);
        }
        // the slot after the last picture becomes the "add" button unless all slots are used
        if (urlList.size() != Constants.MAX_QUESTION_PIC_COUNT) {
            // The add slot's index equals the photo count; with 2 photos, slots 0 and 1 show
            // pictures and slot 2 shows the add icon.
            ImageViewWithDelete image = imageList.get(urlList.size());
            image.setVisibility(View.VISIBLE);
            image.setImage(R.drawable.icon_mc_more_pics);
            image.enableDelete(false);
            image.setOnClickListener(addListener);
        }
        for (int i = 0; i < urlList.size(); i++) {
            imageList.get(i).setVisibility(View.VISIBLE);
            imageList.get(i).setImage(urlList.get(i));
            imageList.get(i).enableDelete(true);
            imageList.get(i).setOnDeleteListen(new Callback() {
                @Override
                public void doCallback(Boolean aBoolean, Object o) {
                    // The callback receives the path of the picture to delete; the matching entry
                    // is removed and every slot is redrawn, so the later pictures shift down one
                    // slot.
                    String delUrl = "";
                    for (String url : urlList) {
                        if (url.equals(o.toString())) {
                            delUrl = url;
                        }
                    }
                    if (urlList.contains(delUrl)) {
                        urlList.remove(delUrl);
                        setPics();
                    }
                }
            });
        }
        // Starts one past the add slot so it stays visible; with 2 photos, slots 3 and up are
        // hidden.
        for (int i = urlList.size() + 1; i < Constants.MAX_QUESTION_PIC_COUNT; i++) {
            imageList.get(i).setVisibility(View.INVISIBLE);
        }

    }

    private void addPic() {
        // Asks only for the free slots, e.g. a maximum of 6 with 2 photos already chosen lets the
        // picker return up to 4.
        BelvatixPhotoPicker.builder().setPhotoCount(Constants.MAX_QUESTION_PIC_COUNT - urlList.size()).setShowCamera(true).setPreviewEnabled(true).start(this);
    }

    private void sendMessage() {
        // Without photos there is nothing to upload, so the text is sent with a null list and the
        // screen closes at once.
        if (urlList.size() == 0) {
            MicroClassManager.getInstance().sendQuestion(quesiontText.getText().toString(), null);
            MicroClassAskQuestionActivity.this.finish();
        } else {
            final AlertUploadImage alertUploadImage = new AlertUploadImage(MicroClassAskQuestionActivity.this, urlList, UserBusinessManager.getInstance().getUserId(), mcId);
            alertUploadImage.setSuccessButton(new Callback() {
                @Override
                public void doCallback(Boolean aBoolean, Object o) {
                    // On a true result, o holds the list of uploaded image references, which is
                    // sent with the question text before the screen closes.
                    if (aBoolean) {
                        try {
                            MicroClassManager.getInstance().sendQuestion(quesiontText.getText().toString(), (List) o);
                            MicroClassAskQuestionActivity.this.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            alertUploadImage.setUploadListen(
                    new AlertUploadImage.ImageUploadListen() {
                        @Override
                        public void imageUploaded(List<String> returnPaths) {
                            // Once the upload reports its returned paths, the dialog moves to
                            // SUCCESS, which leads to the success button above.
                            alertUploadImage.setStatus(AlertUploadImage.Status.SUCCESS);
                        }
                    }
            );
            alertUploadImage.setRetryButton(null);
            alertUploadImage.show();
        }

    }

    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every edit, so the counter and the send button always match the current
            // text.
            setCountText(s.length());
            checkSendEnable();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == BelvatixPhotoPicker.REQUEST_CODE) {
            if (data != null) {
                // The new selections are appended to the photos already chosen, and the slots are
                // redrawn.
                ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                urlList.addAll(photos);
                setPics();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores taps that come too quickly one after another, so a fast double tap on send does
        // not start two sends.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.barAskQuestionBack) {
            this.finish();
        } else if (id == R.id.barAskQuestionSend) {
            sendMessage();
        }
    }
}
