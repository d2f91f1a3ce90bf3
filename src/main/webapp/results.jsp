<%@page contentType="text/html" pageEncoding="UTF-8"%>
<%@taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
    <head><title>Resultados</title></head>
    <body>
        <h1>${usu}</h1>
        <table>
            <c:forEach items="${results}" var="r">
                <tr>
                    <td>${r.idresult}</td>
                    <td>${r.namepy}</td>
                    <td>${r.namegraph}</td>
                    <td>${r.estado ? 'Hecho' : 'Pendiente'}</td>
                    <td><a href="ListResult?action=view&val=${r.idresult}">Ver</a></td>
                    <td><a href="ListResult?action=elim&val=${r.idresult}">Eliminar</a></td>
                </tr>
            </c:forEach>
        </table>
        <a href="Login?action=ini">Volver</a>
    </body>
</html>
