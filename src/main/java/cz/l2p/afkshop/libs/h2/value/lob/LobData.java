package cz.l2p.afkshop.libs.h2.value.lob;

import cz.l2p.afkshop.libs.h2.store.DataHandler;
import cz.l2p.afkshop.libs.h2.value.ValueLob;

import java.io.InputStream;

/**
 * Base class for the actual data of a LOB.
 */
public abstract class LobData {

    /**
     * The package-private constructor keeps subclasses inside this package.
     */
    LobData() {}

    /**
     * Get the input stream from the lob.
     *
     * @param hmac the hmac value
     * @return the input stream
     */
    public abstract InputStream getInputStream(long hmac);

    /**
     * The data handler.
     */
    public DataHandler getDataHandler() {
        // Null unless a subclass supplies a handler.
        return null;
    }

    /**
     * Check if a lob is linked to a table.
     *
     * @return true if it is
     */
    public boolean isLinkedToTable() {
        return false;
    }

    /**
     * Remove the underlying resource, if any. By default this method does
     * nothing.
     *
     * @param lob the ValueLob instance
     */
    public void remove(ValueLob lob) {}

    /**
     * Get the memory used.
     *
     * @return the memory in bytes
     */
    public int getMemory() {
        // Fixed default estimate of 140 bytes, used when a subclass does not override it.
        return 140;
    }

}
