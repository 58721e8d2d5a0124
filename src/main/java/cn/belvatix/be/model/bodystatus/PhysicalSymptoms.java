/*
 * Holds a body-status record of physical symptoms as a bit mask plus free text. Each SymptomType
 * carries its own single bit, and callers pass its getValue() to setSymptom, which ORs it into the
 * stored mask so several symptoms combine in one int.
 */
package cn.belvatix.be.model.bodystatus;

public class PhysicalSymptoms extends BodyStatusDetail {

    /**
     * Starts at 0, the UNKNOWN value, so no symptom bits are set until setSymptom is called.
     */
    private int symptoms = 0;
    private String custom;

    public int getSymptoms() {
        return this.symptoms;
    }

    /**
     * Only adds bits and never clears them: setting HEADACHE (0x0001) and then ACNE (0x0008)
     * leaves 0x0009, and setting either one again changes nothing.
     */
    public void setSymptom(int symptom) {
        this.symptoms = this.symptoms | symptom;
    }

    public String getCustom() {
        return this.custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    @Override
    public String toString() {
        return "PhysicalSymptoms{" +
                "symptoms=" + symptoms +
                ", custom='" + custom + '\'' +
                '}';
    }

    /**
     * Bits are assigned out of declaration order, so the stored mask depends on each value, not on
     * the ordinal; the highest, 0x800000, still fits in an int.
     */
    public enum SymptomType {
        UNKNOWN(0x0000),
        CRAMPS(0x0040), // cramps
        SORE_BREASTS(0x0010), // breast distension
        HEADACHE(0x0001),
        FATIGUE(0x0400),
        FEVER(0x0800),
        COLD(0x1000),
        ACNE(0x0008), // acne
        HOT_FLASHES(0x0004), // hot flush
        DIZZINESS(0x0002),
        TINNITUS(0x2000), // tinnitus
        BITTER_TASTE(0x4000),
        BACKACHE(0x0020),
        BLOATING(0x0080),
        OVULATION_PAIN(0x8000), // pain during ovulation
        STIFFNESS(0x10000), // stiffness
        CRAVINGS(0x20000),
        LOSS_OF_APPETITE(0x0100),
        NAUSEA_OR_VOMIT(0x0200),
        INDIGESTION(0x40000),
        CONSTIPATION(0x80000),
        DIARRHOEA(0x100000),
        INSOMNIA(0x200000),
        NIGHT_SWEATS(0x400000), // sweat
        MULTI_FART(0x800000); // fart

        private final int value;

        SymptomType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }
}
