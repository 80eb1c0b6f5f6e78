/*
 * Maps bowl block states and tableware item stacks to glTF model locations and holds the base
 * world scale used by the item renderer.
 */
package me.telsario.tableware.client.render;

import me.telsario.tableware.Tableware;
import me.telsario.tableware.world.TablewareBlocks;
import me.telsario.tableware.world.TablewareItems;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public final class TablewareModels {
	/**
	 * The default render scale, and the divisor used to turn other scales into relative sizes.
	 */
	public static final float WORLD_SCALE = 3.0F;
	public static final ResourceLocation WHITE_BOWL = id("white_porcelain_bowl");
	public static final ResourceLocation BLUE_BOWL = id("blue_white_porcelain_bowl");
	public static final ResourceLocation CHOPSTICKS = id("wooden_chopsticks");

	private TablewareModels() {
	}

	private static ResourceLocation id(String name) {
		// For example, "wooden_chopsticks" becomes the mod's namespace with path
		// gltf/wooden_chopsticks.glb.
		return new ResourceLocation(Tableware.MOD_ID, "gltf/" + name + ".glb");
	}

	public static ResourceLocation bowl(BlockState state) {
		// Any state other than the blue-and-white bowl block falls back to the white bowl.
		return state.m_60713_(TablewareBlocks.BLUE_WHITE_PORCELAIN_BOWL.get()) ? BLUE_BOWL : WHITE_BOWL;
	}

	public static ResourceLocation item(ItemStack stack) {
		// Chopsticks are checked first. Any other stack, including an empty one, gets the blue
		// model only when it is the blue bowl and the white model otherwise.
		if (stack.m_150930_(TablewareItems.WOODEN_CHOPSTICKS.get())) {
			return CHOPSTICKS;
		}
		return stack.m_150930_(TablewareItems.BLUE_WHITE_PORCELAIN_BOWL.get()) ? BLUE_BOWL : WHITE_BOWL;
	}
}
