/*
 * Empty class; the member list hands one instance to the filter dialog.
 */
package net.elrivex.acamed.br.fragments.member;

public class FilterDialogCondition {

}
