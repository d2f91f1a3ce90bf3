<%@page contentType="text/html" pageEncoding="UTF-8"%>
<%@taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
    <head><title>Grafos</title></head>
    <body>
        <h1>${usu}</h1>
        <table>
            <c:forEach items="${graph}" var="g">
                <tr>
                    <td>${g.idgraph}</td>
                    <td>${g.namegraph}</td>
                    <td>${g.tpgraph}</td>
                    <td>${g.madgraph ? 'Hecho' : 'Pendiente'}</td>
                    <td>${g.datosgraph}</td>
                    <td><a href="ViewMa?action=view&val=${g.idgraph}">Ver matriz</a></td>
                    <td><a href="ListGraph?action=exec&val=${g.idgraph}">Ejecutar en nodo</a></td>
                    <td><a href="ListGraph?action=execSer&val=${g.idgraph}">Ejecutar en servidor</a></td>
                    <td><a href="ListGraph?action=elim&val=${g.idgraph}">Eliminar</a></td>
                </tr>
            </c:forEach>
        </table>
        <form action="SaveGraph" method="post">
            Nombre: <input type="text" name="nam">
            Tipo: <select name="tp_gra">
                <c:forEach items="${tpg}" var="t">
                    <option value="${t.idtp}">${t.tpname}</option>
                </c:forEach>
            </select>
            N Nodos / Matriz Comu: <input type="text" name="gene_1">
            Prob / Cant Nodos Comuni: <input type="text" name="gene_2">
            Iteraciones: <input type="text" name="ite">
            <input type="submit" value="Crear">
        </form>
        <a href="Login?action=ini">Volver</a>
        <a href="ListResult?action=ini">Resultados</a>
    </body>
</html>
