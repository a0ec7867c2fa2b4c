/*
 * Small static helpers that join strings, numbers and objects into Strings or StringBuilders, plus
 * a few one-off tasks: unwrapping a binder from a parcel, logging under the app's package name,
 * building a RemoteException, simple arithmetic and reading a boolean preference. None of them
 * keeps state; the methods that take a builder append to the caller's builder and change it.
 */
package app.util.strings;

import android.os.Parcel;
import android.os.RemoteException;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import utils.storage.AppContextHolder;

import java.lang.reflect.Type;

import com.google.android.gms.dynamic.IObjectWrapper;

import kotlin.jvm.internal.Intrinsics;

import org.xmlpull.v1.XmlPullParser;

public class StringUtils {

    // Reads a binder from the parcel, wraps it in its interface and recycles the parcel
    public static IObjectWrapper readBinderInterface(Parcel parcel) {
        // The parcel must not be used after this call, because recycle returns it to the pool.
        IObjectWrapper binderInterface = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return binderInterface;
    }
    /**
     * Java concatenation turns a null String into "null", so concatStringInt(null, 5) gives
     * "null5"; the same holds for every + and append in this class.
     */
    public static String concatStringInt(String a, int b) {
        return a+b;
    }
    public static String concatStringString(String a, String b) {
        return a+b;
    }
    public static String concatStringIntString(String a, int b, String c) {
        return a+b+c;
    }
    public static String concatStringIntStringInt(String a, int b, String c, int d) {
        return a+b+c+d;
    }

    /**
     * The int only sets the builder's starting capacity and adds no text, so (16, "a", "b") gives
     * "ab".
     */
    public static String concatIntStringString(int capacity, String b, String c) {
        return new StringBuilder(capacity).append(b).append(c).toString();
    }

    public static String concatIntStringStringString(int capacity, String b, String c, String d) {
        return new StringBuilder(capacity).append(b).append(c).append(d).toString();
    }

    public static String concatIntStringIntStringInt(int capacity, String b, int c, String d, int e) {
        return new StringBuilder(capacity).append(b).append(c).append(d).append(e).toString();
    }

    /**
     * The Fragment is added through its toString, or as "null" when it is null.
     */
    public static String concatStringFragmentString(String a, Fragment b, String c) {
        return a+b+c;
    }

    public static String concatIntStringInt(int capacity, String b, int c) {
        return new StringBuilder(capacity).append(b).append(c).toString();
    }

    public static String concatStringLong(String a, long b) {
        return a+b;
    }

    public static void logInfo(String msg) {
        // The log tag is the app's package name, so AppContextHolder must already hold a context.
        Log.i(AppContextHolder.getContext().getPackageName(), msg);
    }

    public static RemoteException remoteFailure(String tag, Throwable error) {
        // The exception is returned, not thrown, so the caller must throw it. It carries no
        // message; tag and error only go to the call above.
        Log.w(tag, error);
        return new RemoteException();
    }

    public static String concatThreeStrings(String a, String b, String c) {
        return a+b+c;
    }

    /**
     * Returns the builder rather than a String, so callers can keep appending.
     */
    public static StringBuilder newBuilderWithThree(String a, String b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    public static StringBuilder newBuilderWithTwo(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    public static StringBuilder newBuilderWithIntAndString(String a, int b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    /**
     * Appends the view's toString and returns all of the builder's text, including whatever it
     * held before.
     */
    public static String appendRecyclerView(RecyclerView r, StringBuilder sb) {
        sb.append(r.toString());
        return sb.toString();
    }

    public static StringBuilder newBuilderWith(String a) {
        return new StringBuilder().append(a);
    }

    /**
     * m is only the message used if the result were null, and a builder's toString does not return
     * null.
     */
    public static String appendAndCheck(StringBuilder sb, String a, String b, String m) {
        String s = sb.append(a).append(b).toString();
        Intrinsics.checkNotNullExpressionValue(s, m);
        return s;
    }

    public static String concatStringType(String a, Type b) {
        return a+b;
    }

    public static StringBuilder buildFourStrings(int capacity, String a, String b, String c, String d) {
        // The capacity only sizes the builder and adds no text; a negative capacity throws
        // NegativeArraySizeException.
        return new StringBuilder(capacity).append(a).append(b).append(c).append(d);
    }

    public static float interpolate(float a, float b, float c, float d) {
        // For example, a=5, b=1, c=2, d=3 gives (5-1)*2+3 = 11.
        return (((a - b) * c) + d);
    }

    public static int scaleAndOffset(int a, int b, int c, int d) {
        // Integer math multiplies, then divides truncating toward zero, then adds: a=7, b=3, c=2,
        // d=1 gives 21/2+1 = 11. A c of 0 throws ArithmeticException, and a*b can overflow before
        // the division.
        return ((((a * b) / c) + d));
    }

    public static int lengthPlusInt(String a, int b) {
        // String.valueOf counts a null as "null", length 4, so lengthPlusInt(null, 1) is 5.
        return (String.valueOf(a).length() + b);
    }

    /**
     * Changes the caller's builder and returns nothing.
     */
    public static void appendFourStrings(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a).append(b).append(c).append(d);
    }

    public static String appendTwoStrings(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String appendIntAndString(StringBuilder sb, int a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String appendClassNames(Class c, StringBuilder sb, String a, String sub) {
        // The simple name appears twice around a, with sub last: for String with "=" and "!" this
        // adds "String=String!" after the builder's earlier text.
        return sb.append(c.getSimpleName()).append(a).append(c.getSimpleName()).append(sub).toString();
    }

    public static String appendThreeStrings(StringBuilder sb, String a, String b, String c) {
        return sb.append(a).append(b).append(c).toString();
    }

    public static String appendParserPosition(XmlPullParser x, StringBuilder sb, String a) {
        // Puts the parser's position description ahead of a.
        return sb.append(x.getPositionDescription()).append(a).toString();
    }

    public static boolean getNonNullBoolean(SharedPreferences sp, String b, boolean a) {
        // getBoolean returns a primitive that is boxed here, so val is never null and the check
        // always passes; b is the key and a is the default.
        Boolean val = sp.getBoolean(b,a);
        Intrinsics.checkNotNull(val);
        return val;
    }

}
