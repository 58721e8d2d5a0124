package cn.belvatix.android.thermometer.microclass.ui.widget;

/**
 * Defines callbacks for switching and hiding the keyboard and for sending one of four gift types,
 * on top of the voice-recording callbacks inherited from RecordButton.IRecordVoice.
 */
public interface IMicroClassBarCallBack extends RecordButton.IRecordVoice {
    void switchKeyboard(boolean isShowKeyboard);
    void hideKeyBoard();
    void sendGift(GiftType giftType);

    enum GiftType {
        FLAG,
        FLOWER,
        HEART,
        LIKE
    }
}
