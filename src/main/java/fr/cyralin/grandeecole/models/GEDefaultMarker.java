/*
 * Holds references that a caller may attach to one item: three kinds of cluster, two
 * GEAgenceDepartement entries and one GEOffre. No constructor is declared, so every field starts
 * null until its setter runs, and nothing here stops several fields from being set at once.
 * Readers have to null-check the field they use.
 */
package fr.cyralin.grandeecole.models;

public class GEDefaultMarker {

    private GEAgenceCluster clusterAgences;
    private GEDepartementCluster clusterDepartements;
    private GEOffresCluster clusterOffres;
    /**
     * agence and departement share the GEAgenceDepartement type, so the getter used, not the type,
     * tells the two roles apart.
     */
    private GEAgenceDepartement agence;
    private GEAgenceDepartement departement;
    private GEOffre offre;


    public GEAgenceDepartement getAgence() {
        return agence;
    }

    public void setAgence(GEAgenceDepartement agence) {
        this.agence = agence;
    }

    public GEAgenceDepartement getDepartement() {
        return departement;
    }

    public void setDepartement(GEAgenceDepartement departement) {
        this.departement = departement;
    }

    public GEAgenceCluster getClusterAgences() {
        return clusterAgences;
    }

    public void setClusterAgences(GEAgenceCluster cluster) {
        this.clusterAgences = cluster;
    }

    public GEDepartementCluster getClusterDepartements() {
        return clusterDepartements;
    }

    public void setClusterDepartements(GEDepartementCluster cluster) {
        this.clusterDepartements = cluster;
    }

    public GEOffresCluster getClusterOffres() {
        return clusterOffres;
    }

    public void setClusterOffres(GEOffresCluster cluster) {
        this.clusterOffres = cluster;
    }

    public GEOffre getOffre() {
        return offre;
    }


    public void setOffre(GEOffre offre) {
        this.offre = offre;
    }
}
