/*
 * Holds six loosely typed fields plus an int flag, filled either from parsed TLS ClientHello bytes
 * or from two BigInteger pairs and two single BigIntegers. parse reads the version, 32-byte
 * random, session id, cipher suites, compression methods and optional extensions in wire order
 * from one stream, rejecting malformed input with TLS fatal alerts. Its result stores the cipher
 * suite codes in extensionIds, the extension map in extensionData, null in cipherSuites and -1 in
 * flags.
 */
package app.crypto;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigInteger;
import java.util.Hashtable;

import org.bouncycastle.tls.ExtensionType;
import org.bouncycastle.tls.ProtocolVersion;
import org.bouncycastle.tls.TlsFatalAlert;
import org.bouncycastle.tls.TlsUtils;
import org.bouncycastle.util.Arrays;

public final class ClientHelloData {

    public final Object legacyVersion;
    public final Serializable random, sessionId, cipherSuites, extensionIds, extensionData;
    public final int flags;

    public ClientHelloData(ProtocolVersion legacyVersion, byte[] random,
                           byte[] sessionId, byte[] offeredCipherSuites,
                           int[] compressionMethods, Hashtable extensions, int flags)
    {
        this.legacyVersion = legacyVersion;
        this.random        = random;
        this.sessionId     = sessionId;
        this.cipherSuites  = offeredCipherSuites;
        this.extensionIds  = compressionMethods;
        this.extensionData = extensions;
        this.flags         = flags;
    }

    /**
     * Throws IllegalArgumentException naming the argument unless the array has exactly two
     * non-null entries.
     */
    public static void checkPair(BigInteger[] pair, String name)
    {
        if (pair.length != 2 || pair[0] == null || pair[1] == null)
            throw new IllegalArgumentException("'" + name
                    + "' must consist of exactly 2 (non-null) values");
    }

    public static ClientHelloData parse(ByteArrayInputStream storageArray) throws IOException
    {
        int major = storageArray.read();
        int minor = storageArray.read();
        // Checking only minor suffices: read returns -1 at end of stream, so a missing major byte
        // leaves minor at -1 too.
        if (minor < 0)
            throw new EOFException();
        ProtocolVersion legacy_version = ProtocolVersion.get(major, minor);


        byte[] random_val = TlsUtils.readFully(32, storageArray);
        // Session id is a one-byte length followed by 0 to 32 bytes.
        byte[] session_id = TlsUtils.readOpaque8(storageArray, 0, 32);


        int[] bSuites = null;


        {
            int cipherSuiteBlockLen = TlsUtils.readUint16(storageArray);
            // Suites are two bytes each, so the block length must be even and at least 2, else
            // decode_error (50); a 6-byte block gives 3 suites.
            if (cipherSuiteBlockLen < 2 || ((cipherSuiteBlockLen&1) != 0) || storageArray.available() < cipherSuiteBlockLen)
                throw new TlsFatalAlert((short) 50);

            int cipherSuitesCount = cipherSuiteBlockLen/2;
            bSuites  = new int[cipherSuitesCount];
            for (int i = 0; i < cipherSuitesCount; ++i)
            {
                bSuites[i] = TlsUtils.readUint16(storageArray);
            }
            // the null compression method must be offered
            if (!Arrays.contains(TlsUtils.readUint8ArrayWithUint8Length(storageArray, 1), (short) 0)){
                throw new TlsFatalAlert((short) 40);
            }
        }

        Hashtable extensionSet = null;


        // Extensions are optional: with no bytes left extensionSet stays null, while a present but
        // zero-length block gives an empty Hashtable.
        if (storageArray.available() > 0)
        {
            byte[] extensionData = TlsUtils.readFully(TlsUtils.readUint16(storageArray), storageArray);
            // Any bytes after the extension block are a decode_error.
            if (storageArray.available() > 0)
                throw new TlsFatalAlert((short) 50);
            {
                extensionSet = new Hashtable();
                if (extensionData.length > 0){
                    ByteArrayInputStream buf = new ByteArrayInputStream(extensionData);
                    int preSharedKey = 0;
                    int extension_type;
                    do
                    {

                        extension_type = TlsUtils.readUint16(buf);
                        byte[] extValue = TlsUtils.readFully(TlsUtils.readUint16(buf), buf);
                        // put returns the earlier value for a repeated type, which is rejected
                        // with illegal_parameter (47).
                        if (extensionSet.put((extension_type), extValue) != null)
                            throw new TlsFatalAlert((short) 47, "Repeated extension: " + ExtensionType.getText(extension_type));

                        preSharedKey |= (extension_type == 41 ? 1 : 0);
                    }
                    while(buf.available() > 0);
                    // extension_type still holds the last type read, so a pre_shared_key (41) seen
                    // anywhere but last is rejected.
                    if (preSharedKey != 0 && 41 != extension_type)
                        throw new TlsFatalAlert((short) 47,
                                "'pre_shared_key' MUST be last in ClientHello");
                }
            }
        }


        return new ClientHelloData(legacy_version, random_val, session_id, null, bSuites, extensionSet, -1);
    }

    /**
     * Fills the same fields with BigIntegers: the two pairs, validated first, go into
     * legacyVersion/random and sessionId/cipherSuites, the single values into extensionIds and
     * extensionData.
     */
    public ClientHelloData(BigInteger[] attemptingClientHelloKeys, BigInteger[] extectedKeys,
                    BigInteger clientHelloDecryptionKey, BigInteger ordinalHelloDecryptionKey, int flags)
    {
        checkPair(attemptingClientHelloKeys, "v1");
        checkPair(extectedKeys, "v2");
        this.legacyVersion = attemptingClientHelloKeys[0];
        this.random        = attemptingClientHelloKeys[1];
        this.sessionId     = extectedKeys[0];
        this.cipherSuites  = extectedKeys[1];
        this.extensionIds  = clientHelloDecryptionKey;
        this.extensionData = ordinalHelloDecryptionKey;
        this.flags         = flags;
    }

}
