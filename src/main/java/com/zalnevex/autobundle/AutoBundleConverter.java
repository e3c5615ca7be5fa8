package com.zalnevex.autobundle;

/**
 * Converts a field value of type {@code T} to a type that a Bundle holds ({@code U}) and back.
 * Used through {@link AutoBundleField#converter()}.
 */
public interface AutoBundleConverter<T, U> {

    U convert(T value);

    T original(U value);
}
