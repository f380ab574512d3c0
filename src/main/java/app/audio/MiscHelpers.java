/*
 * Gathers unrelated static helpers and several interface implementations in one class, with no
 * instance state. The static helpers build comma-separated "?" placeholder lists, query and
 * rewrite Kotlin type descriptors, scan byte arrays for malformed UTF-8, read a 33-bit clock value
 * from a packet, drain a Reader into a String, run a two-argument coroutine block, and block on a
 * listener's result with a timeout. The instance methods serve the implemented interfaces:
 * transcode copies GIF bytes into a byte-array resource, apply pairs two values, and get returns
 * an int from another object. Several type helpers call each other, so isNothingType and
 * isSimpleClassifier must be changed together.
 */
package app.audio;

import jobs.CompletedWithError;
import jobs.JobStates;

import android.content.Context;

import com.google.android.gms.internal.ads.sn1;
import com.google.android.gms.internal.ads.wn1;
import com.google.android.gms.internal.ads.zzfny;
import com.google.android.gms.internal.cast.s5_2;
import com.google.android.gms.internal.cast.t5_2;
import com.google.android.gms.internal.measurement.s_2;

import descriptors.ClassRef;
import descriptors.ClassifierRef;
import descriptors.TypeParameterRef;

import scopes.ScopedCoroutine;

import media.PacketReader;

import callbacks.CloudTokenCallback;

import java.io.Reader;
import java.io.StringWriter;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt;
import kotlin.reflect.jvm.internal.impl.types.KotlinTypeFactory;
import kotlin.reflect.jvm.internal.impl.types.typeUtil.TypeUtilsKt;

import engine.SyncSession;

import types.EpisodePreviewDialog;
import types.SimpleTypeRef;
import types.TypeRef;
import types.UnwrappedTypeRef;

import checks.FunctionArity;
import checks.NullChecks;

import markers.ConstructorMarker;
import markers.SimpleTypeMarker;
import markers.TypeMarker;
import markers.TypeSystemContext;

import flags.FlagRegistry;
import flags.ValueSupplier;

import transcode.Transcoder;
import combine.Combiner;
import typesystem.TypeContext;
import typeops.TypeOps;
import names.KnownNames;
import resolve.ClassChecks;
import resolve.ClassifierChecks;
import naming.QualifiedName;
import typeannotations.AnnotationSet;
import load.LoadOptions;
import gif.GifImage;
import buffers.BufferArrays;
import resource.ByteArrayResource;
import lambdas.BinaryFunction;

/**
 * Has no instance fields, so the four static instances differ only in identity and any of them can
 * stand in wherever one of the implemented interfaces is expected.
 */
public final class MiscHelpers implements Transcoder, s5_2, t5_2, CloudTokenCallback, Combiner, ValueSupplier
{
    public static final MiscHelpers firstInstance = new MiscHelpers();
    public static final MiscHelpers secondInstance = new MiscHelpers();
    /**
     * Mixes platform attribute ids with ids from two app resource classes; position in these
     * arrays is the only link between an entry and its meaning, so entries keep their order.
     */
    public static final int[] colorAttrs = new int[]{
            android.R.attr.color, android.R.attr.alpha, android.R.attr.lStar,
            com.revenuecat.purchases.R.attr.alpha, com.bauermedia.radioborders.R.attr.lStar
    };

    public static final int[] fontProviderAttrs = new int[]{
            com.revenuecat.purchases.R.attr.fontProviderAuthority,
            com.revenuecat.purchases.R.attr.fontProviderCerts,
            com.revenuecat.purchases.R.attr.fontProviderFetchStrategy,
            com.revenuecat.purchases.R.attr.fontProviderFetchTimeout,
            com.revenuecat.purchases.R.attr.fontProviderPackage,
            com.revenuecat.purchases.R.attr.fontProviderQuery,
            com.bauermedia.radioborders.R.attr.fontProviderSystemFontFamily
    };
    public static final int[] fontAttrs = new int[]{
            android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle,
            android.R.attr.ttcIndex, android.R.attr.fontVariationSettings,
            com.revenuecat.purchases.R.attr.font, com.revenuecat.purchases.R.attr.fontStyle,
            com.revenuecat.purchases.R.attr.fontVariationSettings,
            com.revenuecat.purchases.R.attr.fontWeight, com.revenuecat.purchases.R.attr.ttcIndex
    };
    /**
     * Twelve platform gradient attributes, followed by the two per-item attributes below.
     */
    public static final int[] gradientAttrs = new int[]{android.R.attr.startColor,
            android.R.attr.endColor, android.R.attr.type, android.R.attr.centerX,
            android.R.attr.centerY, android.R.attr.gradientRadius,
            android.R.attr.tileMode, android.R.attr.centerColor,
            android.R.attr.startX, android.R.attr.startY, android.R.attr.endX,
            android.R.attr.endY
    };
    public static final int[] gradientItemAttrs = new int[]{
            android.R.attr.color, android.R.attr.offset
    };
    public static final MiscHelpers thirdInstance = new MiscHelpers();
    public static final MiscHelpers fourthInstance = new MiscHelpers();

    @Override
    public Object get()
    {
        List registered = FlagRegistry.all;
        // The result of a() is cast to int and autoboxed back to an Integer, because the interface
        // method returns Object.
        return (int) s_2.b.zza_3().a();
    }

    // Appends count comma-separated "?" placeholders.
    public static void appendPlaceholders(StringBuilder builder, int count)
    {
        for (int index = 0; index < count; index++)
        {
            builder.append("?");
            // The comma goes only between entries, so count 3 gives "?,?,?" and a count of 0 or
            // below appends nothing.
            if (index < count - 1)
            {
                builder.append(",");
            }
        }
    }

    /**
     * Unwraps the type and returns it only if the unwrapped form is a SimpleTypeRef; any other
     * form raises IllegalStateException naming the original type.
     */
    public static final SimpleTypeRef asSimpleType(TypeRef type)
    {
        NullChecks.checkParameter("<this>", type);
        UnwrappedTypeRef unwrapped = type.unwrap();
        SimpleTypeRef simpleType;
        if (unwrapped instanceof SimpleTypeRef)
        {
            simpleType = (SimpleTypeRef) unwrapped;
        }
        else
        {
            simpleType = null;
        }

        if (simpleType != null)
        {
            return simpleType;
        }
        else
        {
            String message = NullChecks.concat("This is should be simple type: ", type);
            throw new IllegalStateException(message.toString());
        }
    }

    /**
     * Walks from a type toward a concrete class type, recursing through type-parameter upper
     * bounds and inline-class underlying types. visited holds the type constructors already seen
     * and is mutated, so the caller passes a set it owns. A null result means the walk hit a cycle
     * or an inline type with no underlying type.
     */
    public static final TypeMarker findSuperType(TypeMarker type, HashSet visited)
    {
        TypeContext context = TypeContext.INSTANCE;
        ConstructorMarker constructor = TypeSystemContext.Defaults.constructorOf(context, type);
        // add returns false for a constructor met before, which ends the walk with null and keeps
        // cyclic bounds from recursing forever.
        if (!visited.add(constructor))
        {
            return null;
        }
        else
        {
            TypeParameterRef typeParameter = TypeOps.Defaults.typeParameterOf(context, constructor);
            TypeMarker expanded;
            if (typeParameter != null)
            {
                expanded = findSuperType(TypeOps.Defaults.upperBoundOf(context, typeParameter), visited);
                // A nullable type parameter whose expanded bound is not nullable keeps its
                // nullability by marking the bound nullable; in every other case the expansion is
                // returned as is.
                if (expanded != null && !TypeOps.Defaults.isNullable(context, expanded) && context.isMarkedNullable(type))
                {
                    return context.makeNullable(expanded);
                }
            }
            else
            {
                // Neither a type parameter nor an inline class, so the type itself is the answer.
                if (!TypeOps.Defaults.isInlineConstructor(context, constructor))
                {
                    return type;
                }

                TypeRef underlying = TypeOps.Defaults.underlyingTypeOf(context, type);
                if (underlying == null)
                {
                    return null;
                }

                expanded = findSuperType(underlying, visited);
                if (expanded == null)
                {
                    return null;
                }

                // For a nullable inline type, an expansion that is already nullable or is a
                // primitive simple type leads back to the original inline type; any other
                // expansion is made nullable.
                if (TypeOps.Defaults.isNullable(context, type))
                {
                    if (TypeOps.Defaults.isNullable(context, expanded)
                            || expanded instanceof SimpleTypeMarker && TypeOps.Defaults.isPrimitive(context, (SimpleTypeMarker) expanded))
                    {
                        return type;
                    }

                    return context.makeNullable(expanded);
                }
            }

            return expanded;
        }
    }

    /**
     * Builds the state for a multi-byte sequence cut off by limit: index points just past the lead
     * byte, and limit - index (0, 1 or 2) is how many trailing bytes exist. A lead above -12
     * (0xF4) or a trailing byte above -65 (0xBF) gives -1; otherwise the lead and the available
     * bytes are XOR-packed into one int, lead in the low byte, following bytes shifted by 8 and
     * 16. Any other count of remaining bytes throws AssertionError.
     */
    public static int decodeMalformedUtf8(byte[] bytes, int index, int limit)
    {
        byte first = bytes[index - 1];
        int remaining = limit - index;
        if (remaining != 0)
        {
            if (remaining != 1)
            {
                if (remaining != 2)
                {
                    throw new AssertionError();
                }
                else
                {
                    byte second = bytes[index];
                    byte third = bytes[index + 1];
                    return first <= -12 && second <= -65 && third <= -65 ? second << 8 ^ first ^ third << 16 : -1;
                }
            }
            else
            {
                byte second = bytes[index];
                return first <= -12 && second <= -65 ? first ^ second << 8 : -1;
            }
        }
        else
        {
            return first > -12 ? -1 : first;
        }
    }

    /**
     * Returns false without the name lookup when ClassChecks.isEligible rejects the descriptor;
     * otherwise the result comes from checking the key of the descriptor's QualifiedName, or null
     * when there is none, against KnownNames.ALLOWED.
     */
    public static final boolean isInAllowedSet(ClassRef descriptor)
    {
        LinkedHashSet allowed = KnownNames.ALLOWED;
        if (ClassChecks.isEligible(descriptor))
        {
            LinkedHashSet allowedNames = KnownNames.ALLOWED;
            QualifiedName name = DescriptorUtilsKt.g(descriptor);
            if (kotlin.collections.c_2.Y(name == null ? null : name.asKey(), allowedNames))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * False for a null or non-type-parameter classifier; for a type parameter the answer is
     * isNothingType applied to what TypeUtilsKt.f returns for it. isNothingType calls back into
     * this method, so the two recurse through chains of type parameters.
     */
    public static final boolean isSimpleClassifier(TypeRef type)
    {
        ClassifierRef classifier = type.typeConstructor().classifier();
        TypeParameterRef typeParameter;
        if (classifier instanceof TypeParameterRef)
        {
            typeParameter = (TypeParameterRef) classifier;
        }
        else
        {
            typeParameter = null;
        }

        return typeParameter == null ? false : isNothingType(TypeUtilsKt.f(typeParameter));
    }

    // Returns 0 for well-formed UTF-8, -1 for malformed input, or a state value for an incomplete trailing sequence.
    public static int findMalformedUtf8(byte[] bytes, int index, int limit)
    {
        // Skips the leading run of bytes >= 0, which are single-byte characters needing no further
        // checks.
        for (; index < limit && bytes[index] >= 0; index++)
        {
        }

        int result = 0;
        if (index < limit)
        {
            while (index < limit)
            {
                int next = index + 1;
                byte first = bytes[index];
                if (first < 0)
                {
                    // Leads below -32 (0xE0) start two-byte sequences; leads -64 and -63 (0xC0,
                    // 0xC1) and stray continuation bytes (-128 to -65) are all below -62 and end
                    // the scan with -1.
                    if (first < -32)
                    {
                        if (next >= limit)
                        {
                            // Only the lead byte is present, so the lead itself is the
                            // incomplete-sequence state.
                            return first;
                        }

                        if (first >= -62)
                        {
                            index = next + 1;
                            if (bytes[next] <= -65)
                            {
                                continue;
                            }
                        }

                        return -1;
                    }

                    // Leads -32 to -17 (0xE0 to 0xEF) start three-byte sequences; after -32 the
                    // second byte must be at least -96 (0xA0), ruling out overlong forms, and
                    // after -19 (0xED) it must be below -96, ruling out surrogate code points.
                    if (first < -16)
                    {
                        // Fewer than three bytes remain from the lead, so the cut-off state comes
                        // from decodeMalformedUtf8.
                        if (next >= limit - 1)
                        {
                            return decodeMalformedUtf8(bytes, next, limit);
                        }

                        int third = next + 1;
                        byte second = bytes[next];
                        if (second <= -65 && (first != -32 || second >= -96) && (first != -19 || second < -96))
                        {
                            index = third + 1;
                            if (bytes[third] <= -65)
                            {
                                continue;
                            }
                        }

                        return -1;
                    }

                    // Remaining leads start four-byte sequences; with fewer than four bytes left
                    // the partial state is returned.
                    if (next >= limit - 2)
                    {
                        return decodeMalformedUtf8(bytes, next, limit);
                    }

                    int third = next + 1;
                    int second = bytes[next];
                    if (second > -65)
                    {
                        return -1;
                    }

                    // Adding 112 and the lead shifted left by 28 gives a value whose >> 30 is
                    // nonzero when the lead is above -12 (0xF4) or the second byte is out of range
                    // for it. Example: lead -16 (0xF0) with second byte -128 (0x80) gives -16 >>
                    // 30 = -1, rejected as overlong; lead -12 with second byte -112 (0x90) gives
                    // 0x40000000 >> 30 = 1, rejected as past the Unicode maximum.
                    second += 112;
                    if (second + (first << 28) >> 30 != 0)
                    {
                        return -1;
                    }

                    int fourth = third + 1;
                    if (bytes[third] > -65)
                    {
                        return -1;
                    }

                    next = fourth + 1;
                    if (bytes[fourth] > -65)
                    {
                        return -1;
                    }
                }

                index = next;
            }

            // The loop ran off the end with every sequence complete and valid, giving 0.
            return result;
        }

        return result;
    }

    // Returns the clock reference from the packet's adaptation field, or -9223372036854775807L when it is absent.
    public static long readTimestamp(PacketReader packet, int offset, int expectedPid)
    {
        packet.setPosition(offset);
        long timestamp;
        // Five bytes are the minimum: four for the header word and one for the length byte that
        // follows it.
        if (packet.limit - packet.position < 5)
        {
            timestamp = -9223372036854775807L;
        }
        else
        {
            int header = packet.readInt();
            boolean flag;
            // A set 0x800000 bit in the header rejects the packet.
            if ((header & 8388608) != 0)
            {
                timestamp = -9223372036854775807L;
            }
            else if (((header & 2096896) >> 8) != expectedPid)
            {
                timestamp = -9223372036854775807L;
            }
            else
            {
                // Bit 0x20 must be set before any byte after the header is read.
                if ((header & 32) != 0)
                {
                    flag = true;
                }
                else
                {
                    flag = false;
                }

                if (!flag)
                {
                    timestamp = -9223372036854775807L;
                }
                else if (packet.readUnsignedByte() >= 7 && packet.limit - packet.position >= 7)
                {
                    // Flag bit 0x10 must be set for the six clock bytes to be read.
                    if ((packet.readUnsignedByte() & 16) == 16)
                    {
                        flag = true;
                    }
                    else
                    {
                        flag = false;
                    }

                    if (flag)
                    {
                        byte[] clockBytes = new byte[6];
                        packet.readBytes(clockBytes, 0, 6);
                        // Joins all 32 bits of bytes 0 to 3 with the top bit of byte 4 into a
                        // 33-bit value; the rest of byte 4 and byte 5 are read but left out.
                        // Example: bytes 00 00 00 01 80 give (1 << 1) | 1 = 3.
                        timestamp = (((long) (clockBytes[0] & 255))   << 25) | (((long) (clockBytes[1] & 255)) << 17) | (((long) (clockBytes[2] & 255)) << 9) | (((long) (clockBytes[3] & 255)) << 1) | (long) ((clockBytes[4] & 255) >> 7);
                    }
                    else
                    {
                        timestamp = -9223372036854775807L;
                    }
                }
                else
                {
                    timestamp = -9223372036854775807L;
                }
            }
        }

        return timestamp;
    }

    /**
     * Copies the reader into a string in 8192-char chunks until read returns a negative count; the
     * reader is left open, and an IOException is rethrown unchecked through rethrow.
     */
    public static final String readAll(Reader reader)
    {
        try {
            StringWriter writer = new StringWriter();
            char[] chunk = new char[8192];
            int read = reader.read(chunk);

            for (; read >= 0; read = reader.read(chunk)) {
                writer.write(chunk, 0, read);
            }

            String text = writer.toString();
            NullChecks.checkExpression("buffer.toString()", text);
            return text;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns the same instance when there are no new arguments and the annotations are the
     * identical object; the check is by reference, so an equal but distinct set still builds a new
     * type. With an empty list only the annotations are replaced; otherwise KotlinTypeFactory.e
     * receives the annotations, the old constructor, the new arguments and the old nullability.
     */
    public static final SimpleTypeRef replaceSimpleType(SimpleTypeRef type, List arguments, AnnotationSet annotations)
    {
        NullChecks.checkParameter("<this>", type);
        NullChecks.checkParameter("newArguments", arguments);
        NullChecks.checkParameter("newAnnotations", annotations);
        if (arguments.isEmpty() && annotations == type.getAnnotations())
        {
            return type;
        }
        else
        {
            return arguments.isEmpty() ? type.replaceAnnotations(annotations) : KotlinTypeFactory.e(annotations, type.typeConstructor(), arguments, type.markedNullable(), null);
        }
    }

    /**
     * Bit 1 of defaults makes arguments fall back to the type's own arguments and bit 2 does the
     * same for annotations; upperArguments ends up equal to arguments whatever bit 4 holds.
     */
    public static TypeRef replaceType(TypeRef type, List arguments, AnnotationSet annotations, int defaults)
    {
        if ((defaults & 1) != 0)
        {
            arguments = type.arguments();
        }

        if ((defaults & 2) != 0)
        {
            annotations = type.getAnnotations();
        }

        List upperArguments = arguments;
        if ((defaults & 4) != 0)
        {
            upperArguments = arguments;
        }

        NullChecks.checkParameter("<this>", type);
        NullChecks.checkParameter("newArguments", arguments);
        NullChecks.checkParameter("newAnnotations", annotations);
        NullChecks.checkParameter("newArgumentsForUpperBound", upperArguments);
        TypeRef result;
        // && binds tighter than ||, so a different annotations object alone is enough to rebuild,
        // while an empty or identical argument list counts as no argument change.
        if (!arguments.isEmpty() && arguments != type.arguments() || annotations != type.getAnnotations())
        {
            UnwrappedTypeRef unwrapped = type.unwrap();
            // For an EpisodePreviewDialog, both its lower and upper simple types are rewritten and
            // passed to KotlinTypeFactory.c; any other unwrapped form that is not a SimpleTypeRef
            // throws NoWhenBranchMatchedException.
            if (unwrapped instanceof EpisodePreviewDialog)
            {
                EpisodePreviewDialog flexible = (EpisodePreviewDialog) unwrapped;
                result = KotlinTypeFactory.c(replaceSimpleType(flexible.lower, arguments, annotations), replaceSimpleType(flexible.upper, upperArguments, annotations));
            }
            else
            {
                if (!(unwrapped instanceof SimpleTypeRef))
                {
                    throw new NoWhenBranchMatchedException();
                }

                result = replaceSimpleType((SimpleTypeRef) unwrapped, arguments, annotations);
            }
        }
        else
        {
            result = type;
        }

        return result;
    }

    /**
     * Applies the same default bits 1 and 2 as replaceType before delegating; all other bits are
     * ignored.
     */
    public static SimpleTypeRef replaceSimpleTypeOrDefaults(SimpleTypeRef type, List arguments, AnnotationSet annotations, int defaults)
    {
        if ((defaults & 1) != 0)
        {
            arguments = type.arguments();
        }

        if ((defaults & 2) != 0)
        {
            annotations = type.getAnnotations();
        }

        return replaceSimpleType(type, arguments, annotations);
    }

    /**
     * True when the classifier is non-null, passes ClassifierChecks.isInline and its
     * DescriptorUtilsKt.h value differs from e_2.g, or else when isSimpleClassifier holds.
     * Comparing the boxed Boolean with TRUE lets a null classifier count as false.
     */
    public static final boolean isNothingType(TypeRef type)
    {
        ClassifierRef classifier = type.typeConstructor().classifier();
        return NullChecks.isEqual(classifier == null ? null
                : Boolean.valueOf(ClassifierChecks.isInline(classifier)
                && !NullChecks.isEqual(DescriptorUtilsKt.h((ClassRef) classifier), kotlin.reflect.jvm.internal.impl.builtins.e_2.g)),
                Boolean.TRUE) || isSimpleClassifier(type);
    }

    // Runs the block directly and returns its result, or COROUTINE_SUSPENDED when it has to wait.
    public static final Object runSuspending(ScopedCoroutine coroutine, ScopedCoroutine receiver, BinaryFunction block)
    {
        try {
            Object result;
            try {
                // The block must take two arguments before the untyped invoke; receiver goes first
                // and the coroutine second.
                FunctionArity.check(2, block);
                result = block.invoke(receiver, coroutine);
            } catch (Throwable e) {
                // An exception from the block becomes a CompletedWithError result, so it passes
                // through makeCompleting instead of escaping here.
                result = new CompletedWithError(e, false);
            }

            Object outcome = CoroutineSingletons.COROUTINE_SUSPENDED;
            if (result != outcome) {
                // A PENDING state leaves the outcome as COROUTINE_SUSPENDED; a CompletedWithError
                // state throws its cause; any other state is unboxed as the returned value.
                Object state = coroutine.makeCompleting(result);
                if (state != JobStates.PENDING) {
                    if (state instanceof CompletedWithError) {
                        throw ((CompletedWithError) state).cause;
                    }
                    outcome = JobStates.unbox(state);
                }
            }

            return outcome;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Builds a wn1 listener and blocks the calling thread up to 50 seconds on its d field. An
     * interrupt leads to a call to b with 2009 and the exception and counts as no result; b is
     * then called with 3004 in every case. A result whose c is 7 sets the static sn1.e to 3 and
     * any other result sets it to 2; with no result sn1.e is untouched and a new zzfny(null, 1, 1)
     * is returned.
     */
    public static zzfny launchCustomTabAndWait(Context context,
                                               int eventId, String ref, String eventName, sn1 sn1Instance) {
        wn1 listener = new wn1(context, eventId, ref, eventName, sn1Instance);
        zzfny maybe;
        try {
            maybe = (zzfny) listener.d.poll(50000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            listener.b(2009, listener.g, e);
            maybe = null;
        }
        listener.b(3004, listener.g, null);
        if (maybe != null) {
            if (maybe.c == 7) {
                sn1.e = 3;
            } else {
                sn1.e = 2;
            }
        }
        if (maybe == null) {
            return new zzfny(null, 1, 1);
        }
        return maybe;
    }

    @Override
    public final SyncSession transcode(SyncSession reader, LoadOptions options)
    {
        GifImage image = (GifImage) reader.get();
        ByteBuffer buffer = image.state.loader.decoder.getData().asReadOnlyBuffer();
        AtomicReference bufferRef = BufferArrays.bufferRef;
        BufferArrays.ArrayView view;
        if (buffer.isReadOnly() || !buffer.hasArray())
        {
            view = null;
        }
        else {
            byte[] array = buffer.array();
            int arrayOffset = buffer.arrayOffset();
            int limit = buffer.limit();
            view = new BufferArrays.ArrayView(array, arrayOffset, limit);
        }

        byte[] data;
        // The backing array is handed over directly only when it starts at offset 0 and its length
        // equals the limit, so it holds exactly the image bytes.
        if (view != null && view.offset == 0 && view.limit == view.data.length) {
            data = buffer.array();
        } else {
            // Otherwise the bytes from 0 to limit are copied through a separate read-only view, so
            // the decoder buffer's own position is not moved.
            ByteBuffer binary = buffer.asReadOnlyBuffer();
            byte[] result = new byte[binary.limit()];
            ((Buffer)binary).position(0);
            binary.get(result);
            data = result;
        }

        return new ByteArrayResource(data);
    }

    @Override
    public final Object apply(Object first, Object second) {
        return new Pair(first, second);
    }

    @Override
    public final int z() {
        return 0;
    }

    @Override
    public final void v() {
    }

    /**
     * Maps codes 2 through 8 to names; every other code, including 0, 1 and negatives, yields
     * WRONG_EXP_SETUP.
     */
    public static String errorMessageFor(int i) {
        switch (i) {
            case 2:
                return "CONTEXT_NOT_AN_ACTIVITY";
            case 3:
                return "CONTEXT_NULL";
            case 4:
                return "CCT_NOT_SUPPORTED";
            case 5:
                return "CCT_READY_TO_OPEN";
            case 6:
                return "ACTIVITY_NOT_FOUND";
            case 7:
                return "EMPTY_URL";
            case 8:
                return "UNKNOWN";
            default:
                return "WRONG_EXP_SETUP";
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so checked exceptions pass without
        // a throws clause; the RuntimeException return type lets callers write throw rethrow(e) to
        // end a branch.
        throw (T) thrown;
    }
}
