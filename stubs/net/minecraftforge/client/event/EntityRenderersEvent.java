// Stand-in for the host (Forge 47): fired on the mod bus to register entity and block entity
// renderers.
package net.minecraftforge.client.event;

import java.util.Map;
import java.util.Set;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.Event;

import java.util.function.BiConsumer;

/**
 * Forge's RegisterRenderers also registers entity renderers and its AddLayers also looks renderers
 * up by entity type; these stubs offer only block entity renderers and skin lookups.
 */
public class EntityRenderersEvent extends Event {
    public static class RegisterRenderers extends EntityRenderersEvent {
        private final BiConsumer<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntities;

        public RegisterRenderers(BiConsumer<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntities) {
            this.blockEntities = blockEntities;
        }

        public <T extends BlockEntity> void registerBlockEntityRenderer(BlockEntityType<? extends T> type,
                BlockEntityRendererProvider<T> provider) {
            blockEntities.accept(type, provider);
        }
    }

    /** The player renderers, by skin model name, to add render layers to. */
    public static class AddLayers extends EntityRenderersEvent {
        private final Map<String, ? extends LivingEntityRenderer<?, ?>> skins;

        public AddLayers(Map<String, ? extends LivingEntityRenderer<?, ?>> skins) {
            this.skins = skins;
        }

        public Set<String> getSkins() {
            return skins.keySet();
        }

        @SuppressWarnings("unchecked")
        public <R extends LivingEntityRenderer<?, ?>> R getSkin(String skinName) {
            return (R) skins.get(skinName);
        }
    }
}
