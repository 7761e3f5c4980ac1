// A Fabric Loader stand-in: starts the mod and defines this build's classes through Mixin.
package net.fabricmc.loader;

import java.io.*;
import java.util.*;

import com.google.gson.JsonParser;

import net.fabricmc.api.ModInitializer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.*;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.*;
import org.spongepowered.asm.service.*;

public class StandInLoader extends ClassLoader {
	private IMixinTransformer transformer;

	public StandInLoader(ClassLoader parent) {
		super(parent);
	}

	@Override
	protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		var url = getParent().getResource(name.replace('.', '/') + ".class");
		// Only class files read from directories pass through Mixin here, while net.fabricmc
		// classes and classes from jars load unchanged from the parent. Fabric Loader's own class
		// loader also transforms the game's classes from jars.
		if (name.startsWith("net.fabricmc.") || url == null || !url.getProtocol().equals("file")) {
			return super.loadClass(name, resolve);
		}
		try (InputStream in = url.openStream()) {
			if (transformer == null) {
				start();
			}
			Class<?> loaded = findLoadedClass(name);
			if (loaded != null) {
				return loaded;
			}
			byte[] bytes = transformer.transformClassBytes(name, name, in.readAllBytes());
			return defineClass(name, bytes, 0, bytes.length);
		} catch (IOException | ReflectiveOperationException e) {
			throw new ClassNotFoundException(name, e);
		}
	}

	private void start() throws ReflectiveOperationException {
		System.setProperty("mixin.service", Service.class.getName());
		MixinBootstrap.init();
		var mod = new JsonParser().parse(new InputStreamReader(getResourceAsStream("fabric.mod.json"))).getAsJsonObject();
		for (var config : mod.getAsJsonArray("mixins")) {
			Mixins.addConfiguration(config.getAsString());
		}
		transformer = ((Service) MixinService.getService()).createTransformer();
		// Only the main entrypoints run. Fabric Loader also runs the client or server entrypoints
		// for the side it starts on.
		for (var entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
			((ModInitializer) loadClass(entrypoint.getAsString()).getConstructor().newInstance()).onInitialize();
		}
	}

	public static final class Service extends MixinServiceAbstract implements IClassBytecodeProvider, IGlobalPropertyService {
		private static final Map<IPropertyKey, Object> PROPERTIES = new HashMap<>();

		private record Key(String name) implements IPropertyKey {
		}

		IMixinTransformer createTransformer() { return getInternal(IMixinTransformerFactory.class).createTransformer(); }
		public String getName() { return "StandInLoader"; }
		public boolean isValid() { return true; }
		public Phase getInitialPhase() { return Phase.DEFAULT; }
		public IClassProvider getClassProvider() { return null; }
		public IClassBytecodeProvider getBytecodeProvider() { return this; }
		public ITransformerProvider getTransformerProvider() { return null; }
		public IClassTracker getClassTracker() { return null; }
		public IMixinAuditTrail getAuditTrail() { return null; }
		public Collection<String> getPlatformAgents() { return List.of(); }
		public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
		public InputStream getResourceAsStream(String name) { return getSystemResourceAsStream(name); }
		public ClassNode getClassNode(String name) throws IOException { return getClassNode(name, true, 0); }
		public ClassNode getClassNode(String name, boolean runTransformers) throws IOException { return getClassNode(name, true, 0); }

		public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws IOException {
			ClassNode node = new ClassNode();
			new ClassReader(name).accept(node, readerFlags);
			return node;
		}

		public IPropertyKey resolveKey(String name) { return new Key(name); }
		public <T> T getProperty(IPropertyKey key) { return getProperty(key, null); }
		public void setProperty(IPropertyKey key, Object value) { PROPERTIES.put(key, value); }
		public <T> T getProperty(IPropertyKey key, T defaultValue) { return (T) PROPERTIES.getOrDefault(key, defaultValue); }
		public String getPropertyString(IPropertyKey key, String defaultValue) { return getProperty(key, defaultValue); }
	}
}
