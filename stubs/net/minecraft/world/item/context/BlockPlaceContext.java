// Stand-in for the host (Minecraft 1.20.1): placing a block against the clicked face; the block
// goes into the neighbouring space unless the clicked block is air.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos target;

    public BlockPlaceContext(UseOnContext context) {
        super(context.m_43725_(), context.m_43723_(), context.m_43724_(), context.m_43722_(), context.hitResult());
        BlockPos clicked = context.hitResult().m_82425_();
        target = context.m_43725_().m_8055_(clicked).m_60795_() ? clicked
                : clicked.m_121945_(context.hitResult().m_82434_());
    }

    @Override
    public BlockPos m_8083_() {
        return target;
    }
}
