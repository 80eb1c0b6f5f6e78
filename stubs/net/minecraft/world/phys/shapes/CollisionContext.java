// Stand-in for the host (Minecraft 1.20.1): who a shape is asked for.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    /** The context with no entity. */
    static CollisionContext m_82749_() {
        return new CollisionContext() {
        };
    }
}
