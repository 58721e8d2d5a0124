/*
 * Tests of Converter.convert. An enum converted to its own type gives the same instance. An enum
 * converted to another enum or to a primitive goes by its value. A bean is copied field by field
 * by name, converting where the types differ and skipping null source values. From, To and
 * Outer.Inner are the beans used, and every failure must come out as BelvatixException.
 */
package cn.belvatix.be;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import cn.belvatix.be.exception.BelvatixException;
import cn.belvatix.be.model.Language;
import cn.belvatix.be.model.PeriodStageType;
import cn.belvatix.be.model.UploadInfo;

import org.junit.Test;

public class ConverterTest {

    @Test
    public void enumsConvertByValueNotByName() throws Exception {
        assertSame(Language.ENGLISH, Converter.convert(Language.ENGLISH, Language.class));
        // ENGLISH's value is 2, as the int case shows, and the PeriodStageType with value 2 is
        // SAFE_LOW_TEMP.
        assertEquals(PeriodStageType.SAFE_LOW_TEMP, Converter.convert(Language.ENGLISH, PeriodStageType.class));
        assertEquals(2, (int) Converter.convert(Language.ENGLISH, int.class));
    }

    @Test
    public void copiesSameNamedFieldsConvertingMismatchedTypes() throws Exception {
        From from = new From();
        from.setName("a");
        from.setStage(Language.GERMAN);
        To to = Converter.convert(from, To.class);
        assertEquals("a", to.getName());
        // GERMAN's value selects SAFE_HIGH_TEMP in the same way.
        assertEquals(PeriodStageType.SAFE_HIGH_TEMP, to.getStage());

        from.setName(null);
        // A null source field leaves the target's initial value in place instead of writing null.
        assertEquals("kept", Converter.convert(from, To.class).getName());

        // Inner is a non-static inner class, whose constructor takes an enclosing Outer, yet the
        // conversion must still create it.
        Outer.Inner inner = Converter.convert(from, Outer.Inner.class);
        assertEquals(PeriodStageType.SAFE_HIGH_TEMP, inner.getStage());
    }

    @Test
    public void failuresBecomeBelvatixException() {
        // Each case must throw BelvatixException; any other exception fails the test, and a normal
        // return reaches fail().
        Object[][] cases = {
                {null, To.class},                                     // null source
                {new To(), UploadInfo.class},                         // target fields missing on the source
                {PeriodStageType.FERTILE, UploadInfo.Type.class},     // fromValue(int) is not found for an Integer
                {Language.CHINESE, String.class},                     // enum to neither enum nor primitive
        };
        for (Object[] c : cases) {
            try {
                Converter.convert(c[0], (Class<?>) c[1]);
                fail("converted " + c[0] + " to " + c[1]);
            } catch (BelvatixException expected) {
            }
        }
    }
}

/**
 * The source bean holds stage as a Language, while To and Inner hold it as a PeriodStageType, so
 * copying it needs the enum-by-value conversion.
 */
class From {
    private String name;
    private Language stage;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Language getStage() {
        return stage;
    }

    public void setStage(Language stage) {
        this.stage = stage;
    }
}

class To {
    /**
     * The "kept" default is what shows that a null source name is skipped.
     */
    private String name = "kept";
    private PeriodStageType stage;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PeriodStageType getStage() {
        return stage;
    }

    public void setStage(PeriodStageType stage) {
        this.stage = stage;
    }
}

class Outer {
    public class Inner {
        private PeriodStageType stage;

        public PeriodStageType getStage() {
            return stage;
        }

        public void setStage(PeriodStageType stage) {
            this.stage = stage;
        }
    }
}
