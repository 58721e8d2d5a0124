package cn.belvatix.android.thermometer;

/**
 * The shared fields an IbaseView sets itself up from.
 */
public class BaseViewFields {
}
