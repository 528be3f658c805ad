/*
 * Packs several unrelated roles into one class chosen by kind, with data and extra holding
 * role-specific objects that each method casts back on use. A kind 7 instance builds a hex digit
 * lookup table for hexDecode; kind 8 collects plain text during DOM traversal while other kinds
 * serialize nodes to an Appendable; kind 1 carries a parsed signature and kind 6 signs with a
 * Signature; kind 5 encrypts key bytes with RSA.
 */
package app.crypto;

import com.calreren.sdk.box.params.AccessibilityNodeWrapper;

import dom.DomNode;
import dom.TextNode;

import encoding.BigIntegerEncoder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import kotlinx.coroutines.d0_2;

import numbers.BigIntegerValue;

import org.bouncycastle.tls.TlsFatalAlert;
import org.bouncycastle.tls.a1_2;
import org.bouncycastle.tls.f0_2;
import org.bouncycastle.tls.j0_2;
import org.jsoup.SerializationException;

import provider.RsaKeyHolder;

import signing.OutputSink;

import traversal.NodeVisitor;

public final class CryptoWrapper implements NodeVisitor, OutputSink {

    // selects which role this instance plays
    public final int kind;
    /**
     * Role object: hex digit characters (7), a StringBuilder or Appendable (visiting), the
     * BigIntegerValue (0), an RsaKeyHolder (5), a Signature (6) or the signature algorithm (1).
     */
    public final Object data;
    /**
     * Companion object: the char-to-nibble table (7), the value passed to visitor append calls, a
     * PublicKey (5), or the raw signature bytes (1).
     */
    public final Object extra;


    public CryptoWrapper()
    {
        kind = 7;
        data = new byte[]{
                0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39, 0x61, 0x62, 0x63, 0x64, 0x65, 0x66
        };
        extra = new byte[128];

        // reverse lookup from hex character to its nibble value, -1 for invalid characters
        for (int i = 0; i < ((byte[])extra).length; ++i)
            ((byte[])extra)[i] = -1;
        // Index is the character code, so extra['a'] becomes 10; uppercase entries are then copied
        // from lowercase, making decoding case-insensitive.
        for (int i = 0; i < ((byte[])data).length; ++i)
            ((byte[])extra)[((byte[])data)[i]] = (byte)i;

        ((byte[])extra)[0x41] = ((byte[])extra)[0x61];
        ((byte[])extra)[0x42] = ((byte[])extra)[0x62];
        ((byte[])extra)[0x43] = ((byte[])extra)[0x63];
        ((byte[])extra)[0x44] = ((byte[])extra)[0x64];
        ((byte[])extra)[0x45] = ((byte[])extra)[0x65];
        ((byte[])extra)[0x46] = ((byte[])extra)[0x66];
    }

    public CryptoWrapper(StringBuilder accum, org.jsoup.nodes.a_2 out)
    {
        kind = 9;
        data = accum;
        extra = out;
        out.b();
    }

    public CryptoWrapper(BigIntegerEncoder enc, BigIntegerValue dhX)
    {
        kind = 0;
        data = dhX;
        extra = new AccessibilityNodeWrapper(enc.encode((BigInteger) dhX.value));
    }

    public CryptoWrapper(Object extra, Object data, int kind)
    {
        this.kind = kind;
        this.extra = extra;
        this.data = data;
    }

    public CryptoWrapper(RsaKeyHolder rsaHolder, PublicKey pubKey)
    {
        kind = 5;
        data = rsaHolder;
        extra = pubKey;
    }

    public CryptoWrapper(Signature sig)
    {
        kind = 6;
        data = sig;
        extra = d0_2.t(sig);
    }

    public CryptoWrapper(f0_2 signatureAndHashAlgorithm, byte[] signature)
    {
        kind = 1;
        if (null == signature)
            throw new IllegalArgumentException("'signature' cannot be null");
        data = signatureAndHashAlgorithm;
        extra = signature;
    }

    public static CryptoWrapper parseSignature(j0_2 context, InputStream input)
            throws IOException
    {
        f0_2 signatureAndHashAlgorithm = null;
        // The algorithm pair is read only when a1_2.Q accepts the context's d() value; otherwise
        // it stays null and only the signature bytes follow. A zero in its b field is rejected
        // with illegal_parameter (47).
        if (a1_2.Q(((org.bouncycastle.tls.b_2) context).d()))
        {
            signatureAndHashAlgorithm = f0_2.c(a1_2.n0(input),
                    a1_2.n0(input));

            if (0 == signatureAndHashAlgorithm.b)
                throw new TlsFatalAlert((short) 47);
        }

        // Signature bytes are read with a length taken from the stream by a1_2.k0.
        byte[] signature = a1_2.e0(input, a1_2.k0(input));

        return new CryptoWrapper(signatureAndHashAlgorithm, signature);
    }


    @Override
    public OutputStream getOutputStream()
    {
        // Returns the object stored in extra, which for the Signature constructor is d0_2.t(sig).
        return (OutputStream) extra;
    }


    @Override
    public void visitHead(DomNode node, int depth) {
        switch (kind)
        {
            case 8:
            {
                StringBuilder accum = (StringBuilder) data;
                if (node instanceof TextNode) {
                    TextNode textNode = (TextNode) node;
                    org.jsoup.nodes.b_2.G(accum, textNode);
                }
                else if (node instanceof org.jsoup.nodes.b_2) {
                    org.jsoup.nodes.b_2 element = (org.jsoup.nodes.b_2) node;
                    // A space separates an element from preceding text when accum is non-empty,
                    // does not already end in whitespace, and the element has d.c set or is a br
                    // tag.
                    if (accum.length() > 0 && (element.d.c || element.t().equals("br")) && !TextNode.endsWithWhitespace(accum))
                        accum.append(' ');
                }
                break;
            }
            default:
                try {
                    // A checked IOException cannot leave a visitor method, so it is rethrown
                    // wrapped in the unchecked SerializationException.
                    node.appendHead((Appendable) data, depth, (org.jsoup.nodes.a_2) extra);
                } catch (IOException e) {
                    throw new SerializationException(e);
                }
                break;
        }
    }

    @Override
    public void visitTail(DomNode node, int depth) {
        switch (kind)
        {
            case 8:
                if (node instanceof org.jsoup.nodes.b_2) {
                    org.jsoup.nodes.b_2 element = (org.jsoup.nodes.b_2) node;
                    DomNode next = node.nextSibling();
                    // After an element with d.c set, a space is added before a following text node
                    // or an element whose d.d is false, unless accum already ends in whitespace.
                    if (element.d.c && (next instanceof TextNode ||
                            next instanceof org.jsoup.nodes.b_2 && !((org.jsoup.nodes.b_2) next).d.d)) {
                        StringBuilder accum = (StringBuilder) data;
                        if (!TextNode.endsWithWhitespace(accum))
                            accum.append(' ');
                    }
                }
                break;
            default:
                // Text nodes get no closing output; every other node has its tail appended.
                if (!node.nodeName().equals("#text"))
                    try {
                        node.appendTail((Appendable) data, depth, (org.jsoup.nodes.a_2) extra);
                    } catch (IOException e) {
                        throw new SerializationException(e);
                    }
                break;
        }
    }

    public BigInteger rsaPrivateOp(BigInteger bigInteger) throws TlsFatalAlert
    {
        switch (kind) {
            case 3:
                try {
                    // Every kind runs the same step: data must be an RsaCoreEngine, and an
                    // IllegalArgumentException from it becomes an illegal_parameter (47) alert.
                    return ((engine.RsaCoreEngine) data).process(bigInteger);
                } catch (IllegalArgumentException e) {
                    throw new TlsFatalAlert((short) 47, e);
                }
            default:
                try {
                    return ((engine.RsaCoreEngine) data).process(bigInteger);
                } catch (IllegalArgumentException e) {
                    throw new TlsFatalAlert((short) 47, e);
                }
        }
    }

    public byte[] hexDecode(int off, int len, String str)
            throws IOException
    {
        if (null == str)
            throw new NullPointerException("'str' cannot be null");
        // Written as off > length - len so that off + len is never computed and cannot overflow.
        if (off < 0 || len < 0 || off > str.length() - len)
            throw new IndexOutOfBoundsException("invalid offset and/or length specified");

        if (0 != (len & 1))
            throw new IOException("a hexadecimal encoding must have an even number of characters");

        int byteLength = len >>> 1;
        byte[] bs = new byte[byteLength];

        for (int bOff = 0; bOff < byteLength; ++bOff)
        {
            byte n1 = (((byte[]) extra)[str.charAt(off++)]);
            byte n2 = ((byte[]) extra)[str.charAt(off++)];
            // Invalid characters map to -1, which makes the combined value negative whichever
            // nibble it is; for "1f", 1<<4 | 15 gives 31.
            int result = (n1 << 4) | n2;
            if (result < 0)
            {
                throw new IOException("invalid characters encountered in Hex string");
            }
            bs[bOff] = (byte) result;
        }
        return bs;
    }

    public byte[] rsaEncryptKey(int inputLen, byte[] keyData)
            throws TlsFatalAlert
    {
        RsaKeyHolder holder = (RsaKeyHolder) data;
        PublicKey pubKey = (PublicKey) extra;
        GeneralSecurityException error;
        try
        {
            Cipher cipher;
            try
            {
                // Tries the NONE-mode transformation first, falling back to ECB if it cannot be
                // created; a failure of the fallback reaches the outer catch and becomes
                // internal_error (80).
                cipher = holder.helper.createCipher("RSA/NONE/PKCS1Padding");
            }
            catch (GeneralSecurityException e)
            {
                cipher = holder.helper.createCipher("RSA/ECB/PKCS1Padding");
            }

            try
            {
                // Key wrapping is tried first; if init or wrap throws, plain encryption of the
                // same inputLen bytes is attempted, and if that also fails the wrap error is
                // reported as internal_error.
                cipher.init(Cipher.WRAP_MODE, pubKey, holder.secureRandom);
                return cipher.wrap(new SecretKeySpec(keyData, 0, inputLen, "TLS"));
            }
            catch (Exception wrapError)
            {
                try
                {
                    cipher.init(Cipher.ENCRYPT_MODE, pubKey, holder.secureRandom);
                    return cipher.doFinal(keyData, 0, inputLen);
                }
                catch (Exception encryptError)
                {
                    throw new TlsFatalAlert((short) 80, wrapError);
                }
            }
        }
        catch (GeneralSecurityException e)
        {
            error = e;
        }
        throw new TlsFatalAlert((short) 80, error);
    }

    @Override
    public byte[] computeSignature()
            throws TlsFatalAlert
    {
        switch (kind) {
            // A kind 1 instance returns the signature bytes it was built with; any other kind
            // signs with the Signature in data, mapping SignatureException to internal_error (80).
            case 1:
                return (byte[]) extra;
            default:
                Signature sig = (Signature) data;
                try {
                    return sig.sign();
                } catch (SignatureException e) {
                    throw new TlsFatalAlert((short) 80, e);
                }
        }
    }
}
