/*
 * Has no fields; the list fragment passes one instance to each filter dialog it opens.
 */
package net.elrivex.acamed.br.fragments.society;

public class FilterDialogCondition {
}
