/*
 * Converts a value to another type by reflection: enums to and from their codes via public
 * getValue and static fromValue methods, and beans field by field. Bean conversion builds the
 * target with getObj, copies each property through getters and setters, and recurses into convert
 * when field types differ. All failures surface as BelvatixException.
 */
package cn.belvatix.be;

import cn.belvatix.be.exception.BelvatixException;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class Converter {

    /**
     * Returns src unchanged when its class equals toCls; every failure, including a null src,
     * surfaces as BelvatixException.
     */
    public static <T, V> T convert(V src, Class<T> toCls) throws BelvatixException {
        try {
            // Only an exact class match short-circuits; subclasses still go through the conversion
            // below.
            if (!src.getClass().equals(toCls)) {
                if (src.getClass().isPrimitive()) { //from is primitive, to is enum or primitive
                    if (toCls.isEnum()) {
                        Method method = toCls.getMethod("fromValue", src.getClass());
                        src = (V) method.invoke(null, src);
                    } else if (!toCls.isPrimitive()) {
                        throw new BelvatixException("Can't convert from primitive to neither enum nor primitive");
                    }
                } else if (src.getClass().isEnum()) { //from is enum, to is enum or primitive
                    if (toCls.isPrimitive()) {
                        Method m = src.getClass().getMethod("getValue");
                        src = (V) m.invoke(src);
                    } else if (toCls.isEnum()) {
                        // getMethod matches exact parameter types, so the target enum needs a
                        // fromValue taking the boxed class of getValue's result, e.g. Integer.
                        Method getValue = src.getClass().getMethod("getValue");
                        Object value = getValue.invoke(src);

                        Method fromValue = toCls.getMethod("fromValue", value.getClass());
                        src = (V) fromValue.invoke(null, value);
                    } else {
                        throw new BelvatixException("Can't convert from enum to neither enum nor primitive");
                    }
                } else { //from is pojo or boxed, to is enum, primitive or pojo
                    if (toCls.isEnum()) { //to is enum, from is pojo
                        // E.g. Integer 2 to AppPackageInfo.PackageType finds fromValue(Integer)
                        // and yields RELEASE.
                        Method method = toCls.getMethod("fromValue", src.getClass());
                        src = (V) method.invoke(null, src);
                    } else if (!toCls.isPrimitive()) { //from & to are pojos
                        T toObj = getObj(toCls);

                        // Only the target's own declared fields are visited; each needs a
                        // same-named field declared on the source and bean getter and setter on
                        // both classes, or the whole conversion fails.
                        Field[] fs = toCls.getDeclaredFields();
                        for (Field f : fs) {
                            if ((!Modifier.isFinal(f.getModifiers())) && (!Modifier.isStatic(f.getModifiers()))) {
                                Class toType = f.getType();

                                Class fromType = src.getClass().getDeclaredField(f.getName()).getType();
                                PropertyDescriptor to_pd = new PropertyDescriptor(f.getName(), toCls);
                                PropertyDescriptor from_pd = new PropertyDescriptor(f.getName(), src.getClass());

                                Object srcValue = from_pd.getReadMethod().invoke(src);
                                // Null source values are skipped, leaving whatever the target's
                                // constructor set.
                                if (srcValue != null) {
                                    if (fromType.equals(toType)) {
                                        to_pd.getWriteMethod().invoke(toObj, srcValue);
                                    } else {
                                        to_pd.getWriteMethod().invoke(toObj, convert(srcValue, toType));
                                    }
                                }
                            }
                        }

                        src = (V) toObj;
                    }
                }
            }
            // The cast is unchecked under erasure, so a wrong type fails only where the caller
            // uses it; a bean with a primitive target reaches here unchanged.
            return (T) src;
        } catch (Exception e) {
            // This also rewraps the BelvatixExceptions thrown above and the NullPointerException
            // from a null src.
            throw new BelvatixException("Type convert error", e);
        }
    }

    /**
     * A top-level class needs an accessible no-argument constructor; a member class needs a public
     * constructor taking its declaring class, whose instance is built recursively the same way.
     */
    private static <T> T getObj(Class<T> toCls) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Class declaredC = toCls.getDeclaringClass();
        Object toObj = null;
        if (declaredC == null) {
            toObj = toCls.newInstance();
        } else {
            // inner classes need an instance of the enclosing class
            Object decObj = getObj(declaredC);
            Constructor ctor = toCls.getConstructor(declaredC);
            toObj = ctor.newInstance(decObj);
        }
        return (T) toObj;
    }
}
