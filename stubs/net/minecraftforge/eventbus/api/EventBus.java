// Stand-in for the host (Forge 47): a plain synchronous event bus. Handlers are called in
// registration order; each is called only for events of its parameter type.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class EventBus implements IEventBus {
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method method : type.getMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class)
                    || Modifier.isStatic(method.getModifiers()) != statics
                    || method.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                continue;
            }
            Object receiver = statics ? null : target;
            listeners.add(new Listener(method.getParameterTypes()[0], event -> {
                try {
                    method.invoke(receiver, event);
                } catch (InvocationTargetException failure) {
                    throw failure.getCause() instanceof RuntimeException runtime ? runtime
                            : new IllegalStateException(failure.getCause());
                } catch (IllegalAccessException failure) {
                    throw new IllegalStateException(failure);
                }
            }));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        // The event type of a lambda is not known until it is called: a call with another type
        // fails the cast in the lambda's hidden class, whose frame the trace leaves out, so the
        // failure seems to come from post itself; that is taken as "not for me".
        listeners.add(new Listener(null, (Consumer<Event>) listener));
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : listeners) {
            if (listener.type != null && !listener.type.isInstance(event)) {
                continue;
            }
            try {
                listener.handler.accept(event);
            } catch (ClassCastException mismatch) {
                StackTraceElement[] trace = mismatch.getStackTrace();
                if (listener.type != null || trace.length == 0 || !trace[0].getClassName().equals(EventBus.class.getName())) {
                    throw mismatch;
                }
            }
        }
        return event.isCanceled();
    }

    private record Listener(Class<?> type, Consumer<Event> handler) {
    }
}
