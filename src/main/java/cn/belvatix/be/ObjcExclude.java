package cn.belvatix.be;

/**
 * Marks a class or field that is left out of the Objective-C side.
 */
public @interface ObjcExclude {
}
