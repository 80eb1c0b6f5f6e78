// Stand-in for the host (Minecraft 1.20.1): the outcome of a use.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL;

    /** SUCCESS on the client side, CONSUME on the server side. */
    public static InteractionResult m_19078_(boolean clientSide) {
        return clientSide ? SUCCESS : CONSUME;
    }

    /** True when the use was handled and nothing else should run. */
    public boolean m_19077_() {
        return this == SUCCESS || this == CONSUME;
    }
}
