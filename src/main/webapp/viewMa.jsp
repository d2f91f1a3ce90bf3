<%@page contentType="text/html" pageEncoding="UTF-8"%>
<%@taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
    <head><title>Matriz</title></head>
    <body>
        <table>
            <c:forEach items="${matr_adj}" var="fila" end="${tam - 1}">
                <tr><c:forEach items="${fila}" var="celda"><c:if test="${celda != null}"><td>${celda}</td></c:if></c:forEach></tr>
            </c:forEach>
        </table>
    </body>
</html>
