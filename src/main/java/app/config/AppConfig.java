package app.config;

import c.y.u;

/**
 * Values are decoded once by u.a when the interface is initialized.
 */
public interface AppConfig {
    String ENCODED_1 = u.a("sxsencode_43555D515A5155706B766B6C65");
    String ENCODED_2 = u.a("sxsencode_757A6663613B316131303B31613A61373A35");
    String ENCODED_3 = u.a("sxsencode_33343031353236373A33");
}
