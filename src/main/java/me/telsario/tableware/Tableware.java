/*
 * Mod entry point. The constructor attaches the block, item and block-entity deferred registers to
 * the mod event bus and sets up networking. It then hooks creative-tab filling on the mod bus and
 * registers this instance's annotated handler on the Forge game bus. That handler sends
 * right-clicks on a PlateBlock to the block rather than to the held item.
 */
package me.telsario.tableware;

import me.telsario.tableware.network.TablewareNetwork;
import me.telsario.tableware.world.PlateBlock;
import me.telsario.tableware.world.TablewareBlockEntities;
import me.telsario.tableware.world.TablewareBlocks;
import me.telsario.tableware.world.TablewareItems;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(Tableware.MOD_ID)
public class Tableware {
    public static final String MOD_ID = "tableware";

    public Tableware() {
        // Attaching each deferred register here, in the constructor, lets its entries be created
        // when registries are built; addCreative later reads TablewareItems entries that come from
        // these registers.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        TablewareBlocks.BLOCKS.register(modBus);
        TablewareItems.ITEMS.register(modBus);
        TablewareBlockEntities.BLOCK_ENTITIES.register(modBus);
        TablewareNetwork.register();

        modBus.addListener(this::addCreative);
        // Registering the instance subscribes the non-static annotated forcePlateInteraction to
        // the game bus; addCreative has no annotation and is reached only through the mod-bus
        // listener above.
        MinecraftForge.EVENT_BUS.register(this);
    }

    public void addCreative(BuildCreativeModeTabContentsEvent event) {
        // Only this one tab receives the four items; every other tab passes through unchanged.
        if (event.getTabKey() == CreativeModeTabs.f_256839_) {
            event.accept(TablewareItems.PLATE);
            event.accept(TablewareItems.WHITE_PORCELAIN_BOWL);
            event.accept(TablewareItems.BLUE_WHITE_PORCELAIN_BOWL);
            event.accept(TablewareItems.WOODEN_CHOPSTICKS);
        }
    }

    @SubscribeEvent
    public void forcePlateInteraction(PlayerInteractEvent.RightClickBlock event) {
        // Clicks whose target is not a PlateBlock return early and keep Forge's default use
        // results.
        if (!(event.getLevel().m_8055_(event.getPos()).m_60734_() instanceof PlateBlock)) {
            return;
        }
        // Plates always handle the click themselves instead of the held item
        event.setUseBlock(Event.Result.ALLOW);
        event.setUseItem(Event.Result.DENY);
    }
}
