/*
 * Sets one field, declared directly on the given class, to a fixed value on a target object when
 * the task runs; reflection bypasses access modifiers, and the field name is also passed to the
 * Task constructor.
 */
package reflex.util;

import java.lang.reflect.Field;

final class FieldSetTask extends Task {

    final Class targetClass;
    final String fieldName;
    final Object target;
    final Object value;

    FieldSetTask(Class targetClass, String fieldName, Object target, Object value) {
        super(fieldName);
        this.targetClass = targetClass;
        this.fieldName = fieldName;
        this.target = target;
        this.value = value;
    }

    @Override
    public void execute() {
        try {
            Field field = targetClass.getDeclaredField(fieldName);
            field.setAccessible(true);
            // For a static field Field.set ignores the target, so it may be null there.
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            // rethrown unchanged without being declared
            throw sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
