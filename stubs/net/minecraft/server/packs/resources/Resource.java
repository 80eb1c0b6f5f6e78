// Stand-in for the host (Minecraft 1.20.1): one resource file that can be opened for reading.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

public interface Resource {
    /** Opens the file. */
    InputStream m_215507_() throws IOException;
}
