/*
 * Declares an empty final class in this package, with no fields, methods or behavior.
 */
package br.com.telretia.pedido.mobile;

public final class PrincipalActivity$$ExternalSyntheticApiModelOutline0 {}
