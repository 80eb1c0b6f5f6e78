/*
 * Supplies the plate's block item with a client extension whose custom item renderer is a
 * PlateItemRenderer. The renderer is built on the first getCustomRenderer call, and later calls on
 * the same extension return that instance.
 */
package me.telsario.tableware.world;

import java.util.function.Consumer;

import me.telsario.tableware.client.render.PlateItemRenderer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * BlockItem for the plate that hands client rendering to PlateItemRenderer.
 */
public class PlateBlockItem extends BlockItem {

    public PlateBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            /**
             * Created on first request, once the client exists, and reused afterwards.
             */
            private PlateItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // The null check makes creation lazy, so building the item or registering the
                // extension never constructs the renderer itself.
                if (renderer == null) renderer = new PlateItemRenderer();
                return renderer;
            }
        });
    }
}
