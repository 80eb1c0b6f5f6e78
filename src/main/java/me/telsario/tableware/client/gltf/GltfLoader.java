/*
 * Loads a glTF 2.0 model, given either as JSON text or as a binary GLB container, from the
 * resource manager into a GltfModel. load reads the raw bytes and splits any GLB chunks. It then
 * resolves buffers from the embedded chunk, base64 data URIs or sibling resources, and wraps them
 * as accessors. From those it builds materials, triangle geometry, the node graph and the scene
 * roots, in that order. All helpers are static and share no state, and rejected input is mostly
 * reported as an IOException naming the problem; external URIs and paths that leave the asset's
 * directory are refused during resolution.
 */
package me.telsario.tableware.client.gltf;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.lwjgl.opengl.GL11;

public final class GltfLoader {
	private static final int GLB_MAGIC = 0x46546C67; // "glTF"
	/**
	 * Chunk type tags, compared with the second int of each chunk header, which is read
	 * little-endian.
	 */
	private static final int JSON_CHUNK = 0x4E4F534A;
	private static final int BINARY_CHUNK = 0x004E4942;

	private GltfLoader() { }

	/**
	 * Steps run in dependency order: accessors index into buffers, meshes into accessors, nodes
	 * into the per-mesh primitive lists, and scene roots are checked against the node count, so
	 * reordering them breaks the lookups.
	 */
	public static GltfModel load(ResourceLocation id, ResourceManager resources) throws IOException {
		byte[] bytes = readAll(resources.m_215593_(id).m_215507_());
		Container container = readContainer(id, bytes, resources);
		JsonObject root = container.json();
		String version = string(objectOrEmpty(root, "asset"), "version", "");
		// A missing asset object or version yields the empty fallback, which fails this prefix
		// check, so files that declare no version are rejected.
		if (!version.startsWith("2.")) throw new IOException("Unsupported glTF version '" + version + "' in " + id);

		List<byte[]> buffers = readBuffers(root, container.binary(), id, resources);
		List<AccessorData> accessors = readAccessors(root, buffers);
		List<GltfMaterial> materials = readMaterials(root, container, id, resources);
		MeshData meshData = readMeshes(root, accessors);
		List<GltfNode> nodes = readNodes(root, meshData.primitiveIndices());
		List<Integer> sceneRoots = readSceneRoots(root, nodes.size());
		return new GltfModel(id, nodes, sceneRoots, meshData.primitives(), materials);
	}

	/**
	 * The stream is closed in all cases, including when transferTo throws.
	 */
	private static byte[] readAll(InputStream stream) throws IOException {
		try (stream; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			stream.transferTo(out);
			return out.toByteArray();
		}
	}

	/**
	 * The JSON document plus the first GLB binary chunk; binary is an empty array for plain JSON
	 * input.
	 */
	private record Container(JsonObject json, byte[] binary) { }

	private static Container readContainer(ResourceLocation id, byte[] bytes, ResourceManager resources) throws IOException {
		ByteBuffer header = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
		// Input shorter than the 12-byte header, or whose first int isn't the magic, or whose
		// second int isn't 2, is treated as UTF-8 JSON text; the short-circuit keeps the header
		// reads within bounds.
		if (bytes.length < 12 || header.getInt() != GLB_MAGIC || header.getInt() != 2) {
			JsonObject json = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
			return new Container(json, new byte[0]);
		}
		// The third header int is the total file length and must equal the byte count exactly.
		int declaredLength = header.getInt();
		if (declaredLength != bytes.length) throw new IOException("GLB length mismatch in " + id);

		JsonObject json = null;
		byte[] binary = new byte[0];
		int cursor = 12;
		// Walks chunks, each an 8-byte header (length, type) plus its payload; addExact turns an
		// overflowing length into an ArithmeticException rather than a wrapped cursor.
		while (cursor + 8 <= bytes.length) {
			int length = intAt(bytes, cursor);
			int type = intAt(bytes, cursor + 4);
			int start = cursor + 8;
			int end = Math.addExact(start, length);
			// Payload lengths must be multiples of four, so a 10-byte payload fails here.
			if (end > bytes.length || (length & 3) != 0) throw new IOException("Invalid GLB chunk in " + id);
			byte[] chunk = slice(bytes, start, end);
			// A later JSON chunk replaces an earlier one, while only the first binary chunk is
			// kept; chunks of other types are skipped.
			if (type == JSON_CHUNK) {
				json = JsonParser.parseString(new String(chunk, StandardCharsets.UTF_8)).getAsJsonObject();
			} else if (type == BINARY_CHUNK && binary.length == 0) {
				binary = chunk;
			}
			cursor = end;
		}
		// The loop stops once fewer than 8 bytes remain, so 1 to 7 leftover bytes leave cursor
		// short of the end and fail this check.
		if (json == null || cursor != bytes.length) {
			throw new IOException("Missing or trailing GLB chunks in " + id);
		}
		return new Container(json, binary);
	}

	/**
	 * Reads a little-endian int at offset; wrap throws when fewer than 4 bytes remain.
	 */
	private static int intAt(byte[] bytes, int offset) {
		return ByteBuffer.wrap(bytes, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
	}

	/**
	 * Copies the half-open range start..end into a new array.
	 */
	private static byte[] slice(byte[] source, int start, int end) {
		byte[] result = new byte[end - start];
		System.arraycopy(source, start, result, 0, result.length);
		return result;
	}

	/**
	 * Returns one byte array per buffers entry in declaration order, so a bufferView's buffer
	 * index maps directly to a list position.
	 */
	private static List<byte[]> readBuffers(JsonObject root, byte[] glbBinary,
			ResourceLocation id, ResourceManager resources) throws IOException {
		JsonArray jsonBuffers = optionalArray(root, "buffers");
		List<byte[]> buffers = new ArrayList<>(jsonBuffers.size());
		for (JsonElement element : jsonBuffers) {
			JsonObject buffer = element.getAsJsonObject();
			int byteLength = intField(buffer, "byteLength", 0);
			if (byteLength < 0) throw new IOException("Negative buffer length in " + id);
			String uri = string(buffer, "uri", null);
			// A uri-less buffer refers to the GLB binary chunk; it is accepted only as buffer 0
			// and is cut to byteLength, so byteLength 100 on a 104-byte padded chunk yields 100
			// bytes.
			if (uri == null) {
				if (buffers.size() != 0 || byteLength > glbBinary.length) throw new IOException("Invalid GLB buffer in " + id);
				buffers.add(slice(glbBinary, 0, byteLength));
			} else if (uri.startsWith("data:")) {
				int comma = uri.indexOf(',');
				// The media-type part before the comma must end with ;base64, compared
				// case-insensitively; the decoded bytes are then cut to byteLength.
				if (comma < 0 || !uri.substring(0, comma).toLowerCase(Locale.ROOT).endsWith(";base64")) {
					throw new IOException("Only base64 data URIs are supported in " + id);
				}
				byte[] decoded = Base64.getDecoder().decode(uri.substring(comma + 1));
				if (decoded.length < byteLength) throw new IOException("Data URI is shorter than byteLength in " + id);
				buffers.add(slice(decoded, 0, byteLength));
			} else {
				// Any other URI names a resource beside the model; its whole content is kept and
				// is only checked to be at least byteLength long.
				ResourceLocation dependency = resolve(id, uri);
				buffers.add(readResource(dependency, resources, byteLength));
			}
		}
		return buffers;
	}

	private static byte[] readResource(ResourceLocation id, ResourceManager resources,
			int minimumLength) throws IOException {
		Resource resource = resources.m_215593_(id);
		byte[] bytes = readAll(resource.m_215507_());
		if (bytes.length < minimumLength) throw new IOException("Buffer resource is shorter than byteLength: " + id);
		return bytes;
	}

	/**
	 * Resolves uri against the directory of base, within base's namespace: with base path
	 * models/cup.gltf and uri tex/a.bin the result path is models/tex/a.bin.
	 */
	private static ResourceLocation resolve(ResourceLocation base, String uri) throws IOException {
		// Scheme-qualified and protocol-relative references are refused before any path handling.
		if (uri.startsWith("//") || uri.contains("://")) {
			throw new IOException("External glTF URIs are not allowed: " + uri);
		}
		String path = base.m_135815_();
		String directory = path.contains("/") ? path.substring(0, path.lastIndexOf('/') + 1) : "";
		String resolved;
		try {
			// normalize collapses . and .. segments; backslashes are turned back into forward
			// slashes for platforms whose Path uses them.
			resolved = Path.of(directory + uri).normalize().toString().replace('\\', '/');
		} catch (Exception exception) {
			throw new IOException("Invalid glTF URI '" + uri + "'", exception);
		}
		// models/../../x normalizes to ../x and is refused, as is a uri that collapses to nothing,
		// such as .. from models/ giving an empty path.
		if (resolved.startsWith("../") || resolved.equals("..") || resolved.isEmpty()) {
			throw new IOException("glTF URI escapes its asset directory: " + uri);
		}
		return new ResourceLocation(base.m_135827_(), resolved);
	}

	/**
	 * A validated view onto one buffer: component c of element i starts at offset + i * stride + c
	 * * componentSize in data, which is little-endian.
	 */
	private record AccessorData(ByteBuffer data, int offset, int stride,
			int componentType, int componentSize, int count, String type) { }

	private static List<AccessorData> readAccessors(JsonObject root, List<byte[]> buffers) throws IOException {
		JsonArray jsonAccessors = optionalArray(root, "accessors");
		List<AccessorData> result = new ArrayList<>(jsonAccessors.size());
		for (JsonElement element : jsonAccessors) {
			JsonObject accessor = element.getAsJsonObject();
			JsonElement viewElement = accessor.get("bufferView");
			// An accessor without a bufferView becomes an empty float SCALAR with count 0, so list
			// positions still match accessor indices.
			if (viewElement == null) {
				result.add(new AccessorData(ByteBuffer.allocate(0), 0, 0, GL11.GL_FLOAT, Float.BYTES, 0, "SCALAR"));
				continue;
			}
			int viewIndex = viewElement.getAsInt();
			// bufferViews is only required once some accessor references one.
			JsonObject view = requiredObject(requiredArray(root, "bufferViews"), viewIndex, "bufferView");
			int bufferIndex = intField(view, "buffer", -1);
			if (bufferIndex < 0 || bufferIndex >= buffers.size()) {
				throw new IOException("Accessor refers to missing buffer " + bufferIndex);
			}
			byte[] buffer = buffers.get(bufferIndex);
			int viewOffset = intField(view, "byteOffset", 0);
			int viewLength = intField(view, "byteLength", 0);
			int accessorOffset = intField(accessor, "byteOffset", 0);
			int count = intField(accessor, "count", 0);
			int componentType = intField(accessor, "componentType", 0);
			String type = string(accessor, "type", "SCALAR");
			int componentSize = componentSize(componentType);
			int componentCount = componentCount(type);
			int elementSize = componentSize * componentCount;
			// A byteStride that is absent or smaller than the element size falls back to tightly
			// packed elements.
			int stride = Math.max(intField(view, "byteStride", 0), elementSize);
			int offset = Math.addExact(viewOffset, accessorOffset);
			// Bytes needed to reach the end of the last element: offset 24, count 10 and VEC3
			// floats (12 bytes, stride 12) give 24 + 9 * 12 + 12 = 144, which must fit both the
			// view's end and the buffer.
			int required = offset + (count - 1) * stride + elementSize;
			if (count < 0 || offset < 0 || required > viewOffset + viewLength || required > buffer.length) {
				throw new IOException("Accessor exceeds its bufferView");
			}
			// Wraps the shared array without copying; every read uses an absolute offset, so the
			// buffer's position is never relied on.
			ByteBuffer data = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN);
			result.add(new AccessorData(data, offset, stride, componentType, componentSize, count, type));
		}
		return result;
	}

	private static int componentSize(int componentType) throws IOException {
		return switch (componentType) {
			case GL11.GL_BYTE, GL11.GL_UNSIGNED_BYTE -> 1;
			case GL11.GL_SHORT, GL11.GL_UNSIGNED_SHORT -> 2;
			case GL11.GL_UNSIGNED_INT, GL11.GL_FLOAT -> 4;
			default -> throw new IOException("Unsupported glTF componentType " + componentType);
		};
	}

	/**
	 * Components per element; MAT4 counts as 16.
	 */
	private static int componentCount(String type) throws IOException {
		return switch (type) {
			case "SCALAR" -> 1;
			case "VEC2" -> 2;
			case "VEC3" -> 3;
			case "VEC4" -> 4;
			case "MAT4" -> 16;
			default -> throw new IOException("Unsupported glTF accessor type " + type);
		};
	}

	/**
	 * Always produces at least one material, built from an empty JSON object when the file has
	 * none, so a primitive's default material index 0 has an entry.
	 */
	private static List<GltfMaterial> readMaterials(JsonObject root, Container container,
			ResourceLocation id, ResourceManager resources) throws IOException {
		JsonArray jsonMaterials = optionalArray(root, "materials");
		List<GltfMaterial> result = new ArrayList<>(Math.max(1, jsonMaterials.size()));
		String texturePrefix = texturePrefix(id);
		for (int i = 0; i < Math.max(1, jsonMaterials.size()); i++) {
			JsonObject material = i < jsonMaterials.size() ? jsonMaterials.get(i).getAsJsonObject() : new JsonObject();
			JsonObject pbr = objectOrEmpty(material, "pbrMetallicRoughness");
			// baseColorFactor needs at least four values; otherwise opaque white is used.
			JsonArray factor = optionalArray(pbr, "baseColorFactor");
			Vector4f color = new Vector4f(1.0F, 1.0F, 1.0F, 1.0F);
			if (factor.size() >= 4) {
				color.set(factor.get(0).getAsFloat(), factor.get(1).getAsFloat(),
					factor.get(2).getAsFloat(), factor.get(3).getAsFloat());
			}
			// Each material gets a generated texture id: for models/cup.glb and material 2 this is
			// models/cup/texture/material_2 in the model's namespace.
			ResourceLocation texture = new ResourceLocation(id.m_135827_(), texturePrefix + "/material_" + i);
			// data is null when no base color texture is referenced.
			byte[] data = readMaterialImage(root, container, id, resources,
				objectOrEmpty(pbr, "baseColorTexture"));
			JsonObject extensions = objectOrEmpty(material, "extensions");
			JsonObject clearcoat = objectOrEmpty(extensions, "KHR_materials_clearcoat");
			JsonObject normalInfo = objectOrEmpty(material, "normalTexture");
			// Defaults come from the fallback arguments: metallic and roughness 1, both clearcoat
			// values 0, ior 1.5 and normal scale 1; textures that are not referenced are passed as
			// null.
			GltfPbr pbrMaterial = new GltfPbr(
				materialFloat(pbr, "metallicFactor", 1.0F, 0.0F, 1.0F),
				materialFloat(pbr, "roughnessFactor", 1.0F, 0.0F, 1.0F),
				materialFloat(clearcoat, "clearcoatFactor", 0.0F, 0.0F, 1.0F),
				materialFloat(clearcoat, "clearcoatRoughnessFactor", 0.0F, 0.0F, 1.0F),
				materialFloat(objectOrEmpty(extensions, "KHR_materials_ior"), "ior", 1.5F, 1.0F, 3.0F),
				materialFloat(normalInfo, "scale", 1.0F, 0.0F, 8.0F),
				readMaterialImage(root, container, id, resources,
					objectOrEmpty(pbr, "metallicRoughnessTexture")),
				readMaterialImage(root, container, id, resources, normalInfo),
				readMaterialImage(root, container, id, resources,
					objectOrEmpty(clearcoat, "clearcoatTexture")),
				readMaterialImage(root, container, id, resources,
					objectOrEmpty(clearcoat, "clearcoatRoughnessTexture")));
			// Only BLEND counts as translucent; MASK and OPAQUE are both treated as not
			// translucent.
			String alphaMode = string(material, "alphaMode", "OPAQUE");
			boolean translucent = alphaMode.equals("BLEND");
			boolean doubleSided = material.has("doubleSided") && material.get("doubleSided").getAsBoolean();
			result.add(new GltfMaterial(texture, data, color, translucent, doubleSided, pbrMaterial));
		}
		return result;
	}

	/**
	 * Returns the named factor or fallback; a non-finite value throws before the value and its
	 * bounds are passed to Mth.m_14036_.
	 */
	private static float materialFloat(JsonObject object, String name, float fallback,
			float minimum, float maximum) throws IOException {
		float value = object.has(name) ? object.get(name).getAsFloat() : fallback;
		if (!Float.isFinite(value)) throw new IOException("Non-finite glTF material factor " + name);
		return Mth.m_14036_(value, minimum, maximum);
	}

	/**
	 * Returns the raw encoded image bytes for a textureInfo object, or null when it has no index.
	 */
	private static byte[] readMaterialImage(JsonObject root, Container container,
			ResourceLocation id, ResourceManager resources, JsonObject textureInfo) throws IOException {
		int textureIndex = intField(textureInfo, "index", -1);
		if (textureIndex < 0) return null;
		// Any texCoord other than 0 is rejected, since buildGeometry only keeps TEXCOORD_0
		// coordinates.
		if (intField(textureInfo, "texCoord", 0) != 0) {
			throw new IOException("Only TEXCOORD_0 material textures are supported");
		}
		JsonObject texture = requiredObject(requiredArray(root, "textures"), textureIndex, "texture");
		JsonObject image = requiredObject(requiredArray(root, "images"),
			intField(texture, "source", -1), "image");
		// An image stored in a bufferView is taken from the GLB binary; otherwise its uri is
		// decoded as base64 data or loaded relative to the model.
		if (image.has("bufferView")) {
			return readBufferView(root, container, image.get("bufferView").getAsInt());
		}
		String uri = string(image, "uri", null);
		if (uri == null) throw new IOException("glTF image has no uri or bufferView");
		if (uri.startsWith("data:")) {
			int comma = uri.indexOf(',');
			if (comma < 0 || !uri.substring(0, comma).toLowerCase(Locale.ROOT).endsWith(";base64")) {
				throw new IOException("Only base64 image data URIs are supported");
			}
			return Base64.getDecoder().decode(uri.substring(comma + 1));
		}
		return readAll(resources.m_215593_(resolve(id, uri)).m_215507_());
	}

	/**
	 * Only buffer 0 backed by a non-empty GLB binary chunk is accepted; byteStride is not
	 * consulted, and the view's byte range is copied as is.
	 */
	private static byte[] readBufferView(JsonObject root, Container container, int index) throws IOException {
		JsonObject view = requiredObject(requiredArray(root, "bufferViews"), index, "bufferView");
		if (intField(view, "buffer", -1) != 0 || container.binary().length == 0) {
			throw new IOException("Embedded image must use the GLB binary buffer");
		}
		int offset = intField(view, "byteOffset", 0);
		int length = intField(view, "byteLength", 0);
		if (offset < 0 || length < 0 || offset + length > container.binary().length) {
			throw new IOException("Image bufferView exceeds GLB binary chunk");
		}
		return slice(container.binary(), offset, offset + length);
	}

	/**
	 * Drops a .glb or .gltf extension and appends /texture; other extensions are kept, so a.json
	 * gives a.json/texture.
	 */
	private static String texturePrefix(ResourceLocation id) {
		String path = id.m_135815_();
		if (path.endsWith(".glb") || path.endsWith(".gltf")) path = path.substring(0, path.lastIndexOf('.'));
		return path + "/texture";
	}

	private record MeshData(List<GltfMesh> primitives, List<List<Integer>> primitiveIndices) { }

	/**
	 * Flattens every primitive of every mesh into one list and records, per mesh in file order,
	 * the positions of its primitives in that list, which readNodes uses to attach primitives to
	 * nodes. For two meshes with 2 and 1 primitives the recorded lists are [0, 1] and [2].
	 */
	private static MeshData readMeshes(JsonObject root, List<AccessorData> accessors) throws IOException {
		JsonArray jsonMeshes = requiredArray(root, "meshes");
		List<GltfMesh> primitives = new ArrayList<>(jsonMeshes.size());
		List<List<Integer>> meshPrimitiveIndices = new ArrayList<>(jsonMeshes.size());
		for (JsonElement meshElement : jsonMeshes) {
			JsonObject mesh = meshElement.getAsJsonObject();
			List<Integer> indices = new ArrayList<>();
			// The fallback name uses the number of primitives read so far, not the mesh's
			// position.
			String name = string(mesh, "name", "mesh_" + primitives.size());
			JsonArray jsonPrimitives = optionalArray(mesh, "primitives");
			for (JsonElement primitiveElement : jsonPrimitives) {
				JsonObject primitive = primitiveElement.getAsJsonObject();
				// A missing mode means triangles; every other mode is rejected.
				int mode = intField(primitive, "mode", GL11.GL_TRIANGLES);
				if (mode != GL11.GL_TRIANGLES) {
					throw new IOException("Only TRIANGLES mode is currently supported for mesh " + name);
				}
				JsonObject attributes = requiredObject(primitive, "attributes");
				int positionIndex = accessorIndex(attributes, "POSITION");
				int normalIndex = attributes.has("NORMAL") ? attributes.get("NORMAL").getAsInt() : -1;
				int uvIndex = attributes.has("TEXCOORD_0") ? attributes.get("TEXCOORD_0").getAsInt() : -1;
				int indicesIndex = intField(primitive, "indices", -1);
				// A missing material selects material 0.
				int materialIndex = intField(primitive, "material", 0);
				GltfGeometry geometry = buildGeometry(accessors, positionIndex, normalIndex, uvIndex, indicesIndex);
				indices.add(primitives.size());
				primitives.add(new GltfMesh(name, geometry, materialIndex));
			}
			meshPrimitiveIndices.add(List.copyOf(indices));
		}
		return new MeshData(primitives, meshPrimitiveIndices);
	}

	private static int accessorIndex(JsonObject attributes, String attribute) throws IOException {
		if (!attributes.has(attribute)) throw new IOException("Missing required " + attribute + " attribute");
		return attributes.get(attribute).getAsInt();
	}

	/**
	 * Decodes accessors into flat arrays: three floats per vertex for positions and normals, two
	 * for texture coordinates, plus a triangle index list. vertexCount comes from POSITION, and
	 * the other attributes must hold at least that many elements.
	 */
	private static GltfGeometry buildGeometry(List<AccessorData> accessors, int positionIndex,
			int normalIndex, int uvIndex, int indicesIndex) throws IOException {
		AccessorData positionAccessor = accessors.get(positionIndex);
		if (!positionAccessor.type().equals("VEC3") || positionAccessor.count() == 0) {
			throw new IOException("POSITION must be a non-empty VEC3");
		}
		int vertexCount = positionAccessor.count();
		float[] positions = new float[vertexCount * 3];
		for (int i = 0; i < vertexCount; i++) {
			Vector3f position = readVec3(positionAccessor, i, new Vector3f());
			positions[i * 3] = position.x;
			positions[i * 3 + 1] = position.y;
			positions[i * 3 + 2] = position.z;
		}

		// Without TEXCOORD_0 every coordinate stays 0.
		float[] texCoords = new float[vertexCount * 2];
		if (uvIndex >= 0) {
			AccessorData uvAccessor = accessors.get(uvIndex);
			if (!uvAccessor.type().equals("VEC2") || uvAccessor.count() < vertexCount) {
				throw new IOException("TEXCOORD_0 must contain one VEC2 per vertex");
			}
			for (int i = 0; i < vertexCount; i++) {
				texCoords[i * 2] = readFloat(uvAccessor, i, 0);
				texCoords[i * 2 + 1] = readFloat(uvAccessor, i, 1);
			}
		}

		float[] normals;
		if (normalIndex >= 0) {
			AccessorData normalAccessor = accessors.get(normalIndex);
			if (!normalAccessor.type().equals("VEC3") || normalAccessor.count() < vertexCount) {
				throw new IOException("NORMAL must contain one VEC3 per vertex");
			}
			normals = new float[vertexCount * 3];
			for (int i = 0; i < vertexCount; i++) {
				Vector3f normal = readVec3(normalAccessor, i, new Vector3f());
				normals[i * 3] = normal.x;
				normals[i * 3 + 1] = normal.y;
				normals[i * 3 + 2] = normal.z;
			}
		} else {
			// Placeholder up normals (0, 1, 0); these are replaced by flat normals once the
			// indices are validated.
			normals = new float[vertexCount * 3];
			for (int i = 0; i < normals.length; i += 3) normals[i + 1] = 1.0F;
		}

		int[] indices;
		if (indicesIndex >= 0) {
			AccessorData indexAccessor = accessors.get(indicesIndex);
			if (!indexAccessor.type().equals("SCALAR")) throw new IOException("Indices must be SCALAR");
			indices = new int[indexAccessor.count()];
			for (int i = 0; i < indices.length; i++) indices[i] = readInt(indexAccessor, i);
		} else {
			// Without an indices accessor vertices are taken in order, so vertices 0, 1 and 2 form
			// the first triangle.
			indices = new int[vertexCount];
			for (int i = 0; i < indices.length; i++) indices[i] = i;
		}
		// This range check must come before deriveFlatNormals, which indexes positions by these
		// values.
		for (int index : indices) {
			if (index < 0 || index >= vertexCount) throw new IOException("Triangle index is outside the vertex range");
		}
		// For example, 7 indices fail, while 6 give two triangles.
		if (indices.length % 3 != 0) throw new IOException("Triangle index count must be divisible by three");
		if (normalIndex < 0) deriveFlatNormals(positions, indices, normals);
		return new GltfGeometry(positions, normals, texCoords, indices);
	}

	/**
	 * Sets each triangle's vertices to the unit cross product of its two edges from the first
	 * vertex; a vertex shared by several triangles keeps the normal of the last one processed. For
	 * (0,0,0), (1,0,0), (0,1,0) the edges are (1,0,0) and (0,1,0), giving the normal (0,0,1).
	 */
	private static void deriveFlatNormals(float[] positions, int[] indices, float[] normals) {
		for (int i = 0; i < indices.length; i += 3) {
			// Vertex indices become offsets of each vertex's x component in positions.
			int a = indices[i] * 3, b = indices[i + 1] * 3, c = indices[i + 2] * 3;
			float ax = positions[b] - positions[a], ay = positions[b + 1] - positions[a + 1], az = positions[b + 2] - positions[a + 2];
			float bx = positions[c] - positions[a], by = positions[c + 1] - positions[a + 1], bz = positions[c + 2] - positions[a + 2];
			float nx = ay * bz - az * by, ny = az * bx - ax * bz, nz = ax * by - ay * bx;
			float length = Mth.m_14116_(nx * nx + ny * ny + nz * nz);
			// Degenerate triangles, whose cross product length is at most 1e-6, get the up vector
			// instead of a division by a near-zero length.
			if (length > 1.0E-6F) { nx /= length; ny /= length; nz /= length; }
			else { nx = 0.0F; ny = 1.0F; nz = 0.0F; }
			for (int offset : new int[] { a, b, c }) {
				normals[offset] = nx; normals[offset + 1] = ny; normals[offset + 2] = nz;
			}
		}
	}

	private static List<GltfNode> readNodes(JsonObject root, List<List<Integer>> meshPrimitiveIndices) throws IOException {
		JsonArray jsonNodes = optionalArray(root, "nodes");
		List<GltfNode> nodes = new ArrayList<>(jsonNodes.size());
		for (JsonElement element : jsonNodes) {
			JsonObject node = element.getAsJsonObject();
			JsonArray matrixArray = optionalArray(node, "matrix");
			Matrix4f matrix;
			// A 16-value matrix is passed to Matrix4f.set in file order and overrides translation,
			// rotation and scale; any other size falls back to those three.
			if (matrixArray.size() == 16) {
				float[] values = new float[16];
				for (int i = 0; i < 16; i++) values[i] = matrixArray.get(i).getAsFloat();
				matrix = new Matrix4f().set(values);
			} else {
				// Starting from identity, translate, rotate and scale each post-multiply, giving T
				// * R * S, so a point is scaled, then rotated, then translated; components of the
				// wrong length are skipped.
				matrix = new Matrix4f();
				JsonArray translation = optionalArray(node, "translation");
				if (translation.size() == 3) {
					matrix.translate(translation.get(0).getAsFloat(), translation.get(1).getAsFloat(),
						translation.get(2).getAsFloat());
				}
				JsonArray rotation = optionalArray(node, "rotation");
				// Quaternion values are in x, y, z, w order and are normalized before use.
				if (rotation.size() == 4) {
					matrix.rotate(new Quaternionf(rotation.get(0).getAsFloat(), rotation.get(1).getAsFloat(),
						rotation.get(2).getAsFloat(), rotation.get(3).getAsFloat()).normalize());
				}
				JsonArray scale = optionalArray(node, "scale");
				if (scale.size() == 3) {
					matrix.scale(scale.get(0).getAsFloat(), scale.get(1).getAsFloat(), scale.get(2).getAsFloat());
				}
			}
			List<Integer> children = new ArrayList<>();
			// Child indices are checked later by validateGraph, once all nodes exist.
			for (JsonElement child : optionalArray(node, "children")) children.add(child.getAsInt());
			List<Integer> nodeMeshes = new ArrayList<>();
			// The mesh index is replaced by that mesh's positions in the flattened primitive list.
			if (node.has("mesh")) {
				int meshIndex = node.get("mesh").getAsInt();
				if (meshIndex < 0 || meshIndex >= meshPrimitiveIndices.size()) {
					throw new IOException("glTF node refers to missing mesh " + meshIndex);
				}
				nodeMeshes.addAll(meshPrimitiveIndices.get(meshIndex));
			}
			nodes.add(new GltfNode(string(node, "name", "node_" + nodes.size()), matrix, children, nodeMeshes));
		}
		validateGraph(nodes);
		return nodes;
	}

	/**
	 * Depth-first search from every node: visiting marks the current path and visited marks
	 * finished nodes. A child reached twice through different parents is accepted, while one
	 * reached again on its own path is reported as a cycle.
	 */
	private static void validateGraph(List<GltfNode> nodes) throws IOException {
		boolean[] visited = new boolean[nodes.size()];
		boolean[] visiting = new boolean[nodes.size()];
		for (int i = 0; i < nodes.size(); i++) visit(i, nodes, visiting, visited);
	}

	/**
	 * Recursion depth grows with the depth of the node hierarchy.
	 */
	private static void visit(int index, List<GltfNode> nodes, boolean[] visiting, boolean[] visited) throws IOException {
		if (visited[index]) return;
		if (visiting[index]) throw new IOException("glTF node graph contains a cycle at node " + index);
		visiting[index] = true;
		for (int child : nodes.get(index).children()) {
			if (child < 0 || child >= nodes.size()) throw new IOException("glTF node refers to missing child " + child);
			visit(child, nodes, visiting, visited);
		}
		visiting[index] = false;
		visited[index] = true;
	}

	/**
	 * Picks the scene named by scene, default 0. When there are no scenes, or the scene has no
	 * root nodes, node 0 becomes the sole root if any node exists; with no nodes the result is
	 * empty.
	 */
	private static List<Integer> readSceneRoots(JsonObject root, int nodeCount) throws IOException {
		int sceneIndex = intField(root, "scene", 0);
		JsonArray scenes = optionalArray(root, "scenes");
		JsonArray roots = optionalArray(scenes.isEmpty() ? new JsonObject() : scenes.get(sceneIndex).getAsJsonObject(), "nodes");
		if (roots.isEmpty() && nodeCount > 0) {
			roots = new JsonArray();
			roots.add(0);
		}
		List<Integer> result = new ArrayList<>();
		for (JsonElement element : roots) {
			int index = element.getAsInt();
			if (index < 0 || index >= nodeCount) throw new IOException("glTF scene refers to missing node " + index);
			result.add(index);
		}
		return result;
	}

	/**
	 * Integer component types return their raw value as a float without normalization, so an
	 * unsigned byte 255 yields 255.0; unsigned bytes and shorts are masked to stay positive.
	 */
	private static float readFloat(AccessorData accessor, int element, int component) {
		int byteOffset = accessor.offset() + element * accessor.stride() + component * accessor.componentSize();
		return switch (accessor.componentType()) {
			case GL11.GL_FLOAT -> accessor.data().getFloat(byteOffset);
			case GL11.GL_BYTE -> accessor.data().get(byteOffset);
			case GL11.GL_UNSIGNED_BYTE -> accessor.data().get(byteOffset) & 0xFF;
			case GL11.GL_SHORT -> accessor.data().getShort(byteOffset);
			case GL11.GL_UNSIGNED_SHORT -> accessor.data().getShort(byteOffset) & 0xFFFF;
			case GL11.GL_UNSIGNED_INT -> accessor.data().getInt(byteOffset);
			default -> 0.0F;
		};
	}

	/**
	 * Reads only the first component of the element; float indices are truncated toward zero by
	 * the cast.
	 */
	private static int readInt(AccessorData accessor, int element) {
		int byteOffset = accessor.offset() + element * accessor.stride();
		return switch (accessor.componentType()) {
			case GL11.GL_UNSIGNED_BYTE -> accessor.data().get(byteOffset) & 0xFF;
			case GL11.GL_UNSIGNED_SHORT -> accessor.data().getShort(byteOffset) & 0xFFFF;
			case GL11.GL_UNSIGNED_INT -> accessor.data().getInt(byteOffset);
			case GL11.GL_BYTE -> accessor.data().get(byteOffset);
			case GL11.GL_SHORT -> accessor.data().getShort(byteOffset);
			case GL11.GL_FLOAT -> (int) accessor.data().getFloat(byteOffset);
			default -> 0;
		};
	}

	private static Vector3f readVec3(AccessorData accessor, int element, Vector3f destination) {
		return destination.set(readFloat(accessor, element, 0), readFloat(accessor, element, 1), readFloat(accessor, element, 2));
	}

	private static JsonObject requiredObject(JsonObject object, String name) throws IOException {
		JsonElement value = object.get(name);
		if (value == null || !value.isJsonObject()) throw new IOException("Missing glTF object '" + name + "'");
		return value.getAsJsonObject();
	}

	/**
	 * Index-checked lookup; an element that is not an object makes getAsJsonObject throw.
	 */
	private static JsonObject requiredObject(JsonArray array, int index, String name) throws IOException {
		if (index < 0 || index >= array.size()) throw new IOException("Missing glTF " + name + " " + index);
		return array.get(index).getAsJsonObject();
	}

	private static JsonArray requiredArray(JsonObject object, String name) throws IOException {
		JsonElement value = object.get(name);
		if (value == null || !value.isJsonArray()) throw new IOException("Missing glTF array '" + name + "'");
		return value.getAsJsonArray();
	}

	/**
	 * Absent or non-array values give a new empty array, so callers can iterate without null
	 * checks.
	 */
	private static JsonArray optionalArray(JsonObject object, String name) {
		JsonElement value = object.get(name);
		return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
	}

	private static JsonObject objectOrEmpty(JsonObject object, String name) {
		JsonElement value = object.get(name);
		return value != null && value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
	}

	/**
	 * Falls back when the member is missing or not a primitive, such as an object, an array or
	 * JSON null.
	 */
	private static int intField(JsonObject object, String name, int fallback) {
		JsonElement value = object.get(name);
		return value != null && value.isJsonPrimitive() ? value.getAsInt() : fallback;
	}

	/**
	 * Uses the same fallback rule as intField; a numeric value comes back in its string form.
	 */
	private static String string(JsonObject object, String name, String fallback) {
		JsonElement value = object.get(name);
		return value != null && value.isJsonPrimitive() ? value.getAsString() : fallback;
	}
}
